/*
 * Static lists of file extensions, one per kind: video, audio, image, executable, document and
 * archive. Every entry is lowercase with no leading dot, so callers should compare them against a
 * lowercased extension taken after the last dot. A helper joins any such list into a single
 * comma-separated string. There is no instance state; everything is static and read directly.
 */
package com.evnevan.downloadacceleratormanager.util2;

public class FileExtensions
{
	/**
	 * Extensions grouped as video; the numeric entries such as "264" are plain strings like the
	 * rest.
	 */
	public static final String[] VIDEO_EXTENSIONS =
			{
					"264", "3g2", "3gp2", "3gpp", "3mm", "60d", "890", "aaf", "aep", "aepx", "amc", "amx", "asf", "asx", "avchd",
					"avi", "avp", "bdm", "bdmw", "bdt3", "bik", "bnp", "bsf", "bu", "camproj", "camrec", "clpi", "cpi", "d3v", "dav", "db2",
					"dck", "dcr", "ddat", "dir", "dmsd", "dmx", "dnc", "dpa", "dxr", "dzm", "dzp", "dzt", "evo", "f4f", "f4p", "f4v",
					"fbr", "fcproject", "fli", "flv", "fpdx", "g64", "gcs", "gfp", "gvi", "hdmov", "hdv", "ifo", "imovielibrary", "inp",
					"ism", "ivf", "ivr", "k3g", "kmv", "lrec", "lsx", "lvix", "m15", "m1pg", "m21", "m2p", "m2ts", "m4v", "mani", "meta",
					"mk3d", "mkv", "mmv", "mnv", "mob", "mov", "mp2v", "mp4", "mpeg", "mpeg4", "mpg", "mproj", "msdvd", "mswmm", "mts", "mvc",
					"mvd", "mve", "mvp", "mxf", "nsv", "ntp", "ogm", "ogv", "osp", "par", "photoshow", "piv", "playlist", "proqc",
					"prproj", "psh", "qt", "qtl", "r3d", "rcut", "rdb", "rec", "rmd", "rmp", "rms", "rmvb", "roq", "rsx", "rv", "rvl", "sbk",
					"sbt", "scc", "scm", "screenflow", "sfd", "smk", "smv", "spl", "sqz", "srt", "str", "svi", "swf", "swi", "swt",
					"tivo", "tix", "tp", "trec", "trp", "ts", "tsp", "usm", "vc1", "vcpf", "veg", "vgz", "vid", "video", "viewlet", "viv",
					"vob", "vp3", "vp6", "vpj", "vro", "vs4", "vsp", "webm", "wlmp", "wm", "wmd", "wmmp", "wmv", "wmx", "wp3", "wpl", "wve",
					"xej", "xvid", "yog", "zm3"
			};

	/**
	 * Extensions grouped as audio, in the same lowercase, dotless form.
	 */
	public static final String[] AUDIO_EXTENSIONS =
			{
					"aa", "aac", "aax", "act", "aif", "aiff", "amr", "ape", "au", "awb", "dct", "dss", "dvf", "flac", "gsm", "iklax",
					"ivs", "kara", "m4a", "m4b", "m4p", "mid", "mmf", "mp3", "mpc", "msv", "oga", "ogg", "opus", "ra", "raw", "rm", "sln",
					"tta", "vox", "wav", "wma", "wv"
			};

	/**
	 * Extensions grouped as image, in the same lowercase, dotless form.
	 */
	public static final String[] IMAGE_EXTENSIONS =
			{
					"ai", "bmp", "dds", "eps", "gif", "jpeg", "jpg", "max", "obj", "png", "ps", "psd", "pspimage", "svg", "tga",
					"thm", "tif", "tiff", "yuv"
			};

	/**
	 * Extensions grouped as executable or installable, in the same lowercase, dotless form.
	 */
	public static final String[] EXECUTABLE_EXTENSIONS =
			{
					"apk", "app", "bat", "cgi", "com", "exe", "gadget", "jar", "pif", "vb", "wsf"
			};

	/**
	 * Extensions grouped as document, in the same lowercase, dotless form.
	 */
	public static final String[] DOCUMENT_EXTENSIONS =
			{
					"csv", "dat", "doc", "docx", "gbr", "ged", "key", "keychain", "log", "msg", "odt", "pages", "pdf", "pps", "ppt",
					"pptx", "rtf", "sdf", "tax2012", "tax2014", "tex", "txt", "vcf", "wpd", "wps", "xls", "xlsx", "xml"
			};

	/**
	 * Extensions grouped as archive or disk image, in the same lowercase, dotless form.
	 */
	public static final String[] ARCHIVE_EXTENSIONS =
			{
					"7z", "cbr", "cso", "deb", "gz", "iso", "pkg", "rar", "rpm", "sitx", "tar", "zip", "zipx"
			};

	/**
	 * Puts a comma only between neighbours, never after the last: {"mp3","ogg"} gives "mp3,ogg",
	 * and a one-element array gives that element alone.
	 */
	public static String joinWithCommas(String[] extensions)
	{
		StringBuilder extensionChain = new StringBuilder();
		for (int i = 0; i < extensions.length; ++i)
		{
			extensionChain.append(extensions[i]);

			if (i < (extensions.length - 1))
				extensionChain.append(",");
		}
		return extensionChain.toString();
	}
}
