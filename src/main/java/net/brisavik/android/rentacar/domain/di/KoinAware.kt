package net.brisavik.android.rentacar.domain.di

import app.container.ApiKoinComponent

/**
 * Marks the module's screens that fetch their dependencies from the rent-a-car Koin instance.
 */
interface KoinAware : ApiKoinComponent
