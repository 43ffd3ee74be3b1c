/*
 * Builds a value from a Context and names the initializers it depends on.
 */
package app.init;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public interface Initializer<T> {
	@NonNull
	T create(@NonNull Context context);

	@NonNull
	List<Class<? extends Initializer<?>>> dependencies();
}
