package com.bratavik.server.discovery;

import com.bratavik.common.graph.IconJarData;
import com.bratavik.common.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jboss.logging.Logger;

/**
 * The server side of the topology icons: the images under the application's images/topology
 * folder packed as one jar that clients unpack into their images folder. updateIconJar repacks
 * it after icons or background images are added or deleted; its time stamp tells clients
 * whether theirs is current.
 */
public class GraphDataProxy {
	private static final Logger _logger = Logger.getLogger(GraphDataProxy.class.getName());
	private static final GraphDataProxy INSTANCE = new GraphDataProxy();

	private byte[] _iconJar;
	private String _iconTimeStamp;

	private GraphDataProxy() {
	}

	public static GraphDataProxy getInstance() {
		return INSTANCE;
	}

	/** Repacks the icon jar from images/topology and gives it a new time stamp. */
	public synchronized void updateIconJar() {
		File imagesDir = new File(AppUtil.getAppHomeDirectory(), "images");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addFiles(zip, imagesDir, new File(imagesDir, "topology"));
		} catch (IOException e) {
			_logger.error("updateIconJar", e);
			return;
		}
		_iconJar = bytes.toByteArray();
		_iconTimeStamp = String.valueOf(System.currentTimeMillis());
	}

	/**
	 * The jar with its time stamp; without the bytes when the client's time stamp is the
	 * current one.
	 */
	public synchronized IconJarData getIconJarData(String clientTimeStamp) {
		if (_iconJar == null) {
			updateIconJar();
		}
		if (_iconTimeStamp != null && _iconTimeStamp.equals(clientTimeStamp)) {
			return new IconJarData(_iconTimeStamp, null);
		}
		return new IconJarData(_iconTimeStamp, _iconJar);
	}

	private void addFiles(ZipOutputStream zip, File base, File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				addFiles(zip, base, files[i]);
			} else {
				String name = base.toURI().relativize(files[i].toURI()).getPath();
				zip.putNextEntry(new ZipEntry(name));
				zip.write(Files.readAllBytes(files[i].toPath()));
				zip.closeEntry();
			}
		}
	}
}
