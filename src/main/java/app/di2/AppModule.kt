package app.di2

import sk.a_2

import yk.b_2

// Empty module: created with both boolean flags left at their defaults
val appModule: a_2 = b_2.b(false, false, fun a_2.() {}, 3, null)
