/*
 * Empty class with no fields or methods; instances carry no settings.
 */
package com.galvivo.net.data;

public class ConfigPlayerSetting {
}
