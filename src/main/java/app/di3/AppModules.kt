/*
 * Koin module that provides one shared SingleThreadRunner instance.
 */
package app.di3

import holiday.cache.SingleThreadRunner
import org.koin.dsl.module

val appModule = module {

    single { SingleThreadRunner() }

}
