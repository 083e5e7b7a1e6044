package com.branelor.modules.scmicroblog;

import androidx.core.content.FileProvider;

/**
 * Subclass kept so the module has its own FileProvider class to declare.
 */
public class SCMicroBlogFileProvider  extends FileProvider {
}
