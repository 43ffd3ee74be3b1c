package app.di2

import org.koin.core.module.Module
import org.koin.dsl.module

// Empty module: created with both boolean flags left at their defaults
val appModule: Module = module {}
