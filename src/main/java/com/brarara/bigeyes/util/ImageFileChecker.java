/*
 * Throws FileNotFoundException with the path whenever that path is not a regular file, so a
 * directory fails too.
 */
package com.brarara.bigeyes.util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 打开图片前确认文件存在
 */
class ImageFileChecker {

	static void check(File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
	}
}
