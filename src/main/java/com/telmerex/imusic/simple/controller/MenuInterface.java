/*
 * Declares an interface with no members in this package.
 */
package com.telmerex.imusic.simple.controller;

public interface MenuInterface 
{
}
