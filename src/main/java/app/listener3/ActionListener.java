package app.listener3;

import androidx.annotation.NonNull;

/**
 * Both callbacks do nothing with the binding they receive.
 */
public class ActionListener implements lb.a_2 {
  @Override
  public void o(@NonNull lb.a_2.b_2 binding) {}

  @Override
  public void t(@NonNull lb.a_2.b_2 binding) {}
}
