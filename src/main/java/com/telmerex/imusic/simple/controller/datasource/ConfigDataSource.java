/*
 * Declares an empty class with no fields or methods.
 */
package com.telmerex.imusic.simple.controller.datasource;

public class ConfigDataSource {

}
