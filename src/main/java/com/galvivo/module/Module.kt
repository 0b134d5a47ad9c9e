package com.galvivo.module

/**
 * A module held by ModuleManagerImpl.
 */
open class Module
