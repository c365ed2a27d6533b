/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.synovo.installhelper;

public final class APKInstaller$$ExternalSyntheticApiModelOutline0 {}
