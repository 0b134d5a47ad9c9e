package com.galvivo.module

/**
 * Holds the app's modules (ModuleManagerImpl).
 */
interface ModuleManager
