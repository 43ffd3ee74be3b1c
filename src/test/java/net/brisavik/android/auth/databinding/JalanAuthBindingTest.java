package net.brisavik.android.auth.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.SavedStateHandle;

import net.brisavik.android.auth.R;
import net.brisavik.android.auth.domain.repository.AccessTokenRepository;
import net.brisavik.android.auth.domain.repository.MemberInfoRepository;
import net.brisavik.android.auth.presentation.vm.LoginViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in layout inflated through DataBindingUtil and the app's mappers, bound to its view model. */
@RunWith(RobolectricTestRunner.class)
public class JalanAuthBindingTest {

  @Test
  public void loginLayoutShowsProgressWhileTheViewModelLoads() {
    LayoutInflater inflater = LayoutInflater.from(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), net.brisavik.android.R.style.AppTheme));
    LoginViewModel viewModel = new LoginViewModel(new SavedStateHandle(),
        AccessTokenRepository.Companion.getInstance(), MemberInfoRepository.Companion.getInstance());

    JalanAuthFragmentLoginBinding binding = JalanAuthFragmentLoginBinding.inflate(inflater, null, false);
    binding.setViewModel(viewModel);
    viewModel.isLoading().setValue(true);
    binding.executePendingBindings();

    assertSame(binding.getRoot().findViewById(R.id.web_view), binding.webView);
    assertEquals(View.VISIBLE, binding.progressBar.getVisibility());
  }
}
