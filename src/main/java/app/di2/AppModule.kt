package app.di2

import org.koin.core.module.Module

import yk.b_2

// Empty module: created with both boolean flags left at their defaults
val appModule: Module = b_2.b(false, false, fun Module.() {}, 3, null)
