package com.drarara.tutor.util;

import cn.hutool.core.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.extern.slf4j.Slf4j;

/**
 * 压缩包工具类: fetches uploaded files by URL into a folder, zips a folder while keeping its progress,
 * sends a zip to the client
 */
@Slf4j
public class ZipFileUtil {

	/**
	 * 压缩进度, percent of the files of the last fileDirToZip written
	 */
	private static volatile double progress;

	/**
	 * 压缩进度, e.g. "42.50"; "100.00" when done
	 */
	public static String getProgress() {
		return String.format(Locale.ROOT, "%.2f", progress);
	}

	/**
	 * 文件下载到目录: each map gives the url and name of a file, stored as name_n.ext (n counts from 1)
	 */
	public static void fileListToZip(List<Map<String, Object>> fileList, String dirPath) {
		for (int i = 0; i < fileList.size(); i++) {
			Map<String, Object> file = fileList.get(i);
			download(String.valueOf(file.get("url")), dirPath, file.get("name") + "_" + (i + 1));
		}
	}

	/**
	 * 文件下载到目录: the urls under each key (img, file) stored as key_n.ext
	 */
	public static void fileDirToOutputStream(Map<String, List<String>> urlMap, String dirPath) {
		urlMap.forEach((type, urlList) -> {
			for (int i = 0; i < urlList.size(); i++) {
				download(urlList.get(i), dirPath, type + "_" + (i + 1));
			}
		});
	}

	/**
	 * A file that cannot be fetched is logged and left out
	 */
	private static void download(String url, String dirPath, String name) {
		try {
			URL source = new URL(url);
			String ext = FileUtil.extName(source.getPath());
			File target = new File(FileUtil.mkdir(dirPath), FileUtil.cleanInvalid(ext.isEmpty() ? name : name + "." + ext));
			try (InputStream in = source.openStream()) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			log.error("文件下载失败: {}", url, e);
		}
	}

	/**
	 * 目录压缩: writes every file under dirPath to out as a zip (entries named by their path under dirPath when
	 * keepDirStructure, else by file name) and closes out. The session holds the folder (path) and the progress
	 * thread (pbt); the export stops when the session is cancelled (isCancel).
	 */
	public static void fileDirToZip(String dirPath, OutputStream out, boolean keepDirStructure, HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession();
		File dir = new File(dirPath);
		List<File> files = FileUtil.loopFiles(dir);
		progress = files.isEmpty() ? 100 : 0;
		session.setAttribute("path", dirPath);
		ProgressBarThread pbt = new ProgressBarThread(session);
		pbt.progress = files.isEmpty() ? 100 : 0;
		session.setAttribute("pbt", pbt);
		pbt.start();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 0; i < files.size() && !Boolean.TRUE.equals(session.getAttribute("isCancel")); i++) {
				File file = files.get(i);
				zip.putNextEntry(new ZipEntry(keepDirStructure ? dir.toPath().relativize(file.toPath()).toString() : file.getName()));
				Files.copy(file.toPath(), zip);
				zip.closeEntry();
				progress = pbt.progress = (i + 1) * 100.0 / files.size();
			}
		} finally {
			pbt.finish();
		}
	}

	/**
	 * 删除文件或目录
	 */
	public static boolean deleteDirectory(String path) {
		return FileUtil.del(path);
	}

	/**
	 * 文件下载: sends the file at path as an attachment named fileName (callers pass it URL-encoded)
	 */
	public static void downFile(HttpServletRequest request, HttpServletResponse response, String path, String fileName) throws IOException {
		File file = new File(path);
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
		response.setContentLengthLong(file.length());
		Files.copy(file.toPath(), response.getOutputStream());
	}

	/**
	 * 进度条线程: copies the zip progress into the session (progress) until finished
	 */
	public static class ProgressBarThread extends Thread {

		private final HttpSession session;

		private volatile boolean finished;

		private volatile double progress;

		public ProgressBarThread(HttpSession session) {
			this.session = session;
			setDaemon(true);
		}

		/** Stops the thread and waits for its last write, so that no later progress set by the caller is overwritten. */
		public void finish() {
			this.finished = true;
			interrupt();
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void run() {
			try {
				while (!finished) {
					session.setAttribute("progress", String.format(Locale.ROOT, "%.2f", progress));
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

	}

}
