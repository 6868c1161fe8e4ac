/*
 * Empty FileProvider subclass; every content-URI behaviour comes from FileProvider itself.
 */
package com.prirerix.tvgazetaes.core.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
