package com.evnevan.downloadacceleratormanager.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.widgets.BadgeDrawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Sets of methods with general application.
 */


public class GeneralUtils
{


	/**
	 * Returns an icon resource corresponding to a category number.
	 *
	 * @param category A category number
	 * @return The drawable resource id of the category icon
	 */
	public static int getCategoryIcon(int category)
	{
		// Numbers 1 to 6 each map to their own icon. Any other value, including 0 or a negative,
		// falls through to the others icon.
		return (category == 4 ? R.drawable.w_ic_video :
				(category == 2 ? R.drawable.w_ic_document :
						(category == 6 ? R.drawable.w_ic_software :
								(category == 1 ? R.drawable.w_ic_store :
										(category == 5 ? R.drawable.w_ic_photo :
												(category == 3 ? R.drawable.w_ic_music : R.drawable.w_ic_others))))));
	}



	/**
	 * Returns the current time formatted as yyyy-MM-dd HH:mm:ss.
	 */


	public static String getCurrentTimestamp()
	{
		// A new formatter is built per call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();

		return dateFormat.format(date);
	}


	/**
	 * Trims the input, then drops everything from the last dot on, so " archive.tar.gz " gives
	 * "archive.tar". A name without a dot comes back trimmed, and a null argument throws.
	 */
	public static String stripExtension(String extension)
	{
		extension = extension.trim();
		if (extension.contains("."))
			return extension.substring(0, extension.lastIndexOf('.'));

		return extension;
	}

	/**
	 * Returns fileName(n).extension with the smallest n >= 1 that does not exist yet in the
	 * directory prefix.
	 */
	public static String uniqueFileName(String fileName, String extension, String prefix)
	{
		// Numbering always starts at (1), even when the plain name is free. With a(1).txt present,
		// ("a", "txt") returns "a(2).txt".
		for (int i = 1; ; i++)
		{
			String shortName = fileName + "(" + String.valueOf(i) + ")" + "." + extension;
			File pathFile = new File(prefix, shortName);
			if (!pathFile.exists())
			{
				shortName = fileName + "(" + String.valueOf(i) + ")";
				return shortName + "." + extension;
			}
		}
	}

	/**
	 * A comparator that sorts downloads in ascending order of DownloadTask#getDate(),
	 * ignoring case.
	 */
	public static class NameAscComparator implements Comparator<DownloadTask>
	{
		@Override
		public int compare(DownloadTask currentTask, DownloadTask compareTask)
		{
			int compareShortName = currentTask.getDate().compareToIgnoreCase(compareTask.getDate());
			// Collapses the case-insensitive result to -1, 0 or 1. The Desc variants only invert
			// the sign.
			return compareShortName > 0 ? 1 : compareShortName == 0 ? 0 : -1;
		}
	}

	/**
	 * A comparator that sorts downloads in descending order of DownloadTask#getDate(),
	 * ignoring case.
	 */
	public static class NameDescComparator implements Comparator<DownloadTask>
	{
		@Override
		public int compare(DownloadTask currentTask, DownloadTask compareTask)
		{
			int cmp = currentTask.getDate().compareToIgnoreCase(compareTask.getDate());
			return cmp < 0 ? 1 : cmp == 0 ? 0 : -1;
		}
	}

	/**
	 * A comparator that sorts downloads in ascending order of DownloadTask#getName(),
	 * ignoring case.
	 */
	public static class PathAscComparator implements Comparator<DownloadTask>
	{
		@Override
		public int compare(DownloadTask currentTask, DownloadTask compareTask)
		{
			int cmp = currentTask.getName().compareToIgnoreCase(compareTask.getName());
			return cmp > 0 ? 1 : cmp == 0 ? 0 : -1;
		}
	}

	/**
	 * A comparator that sorts downloads in descending order of DownloadTask#getName(),
	 * ignoring case.
	 */
	public static class PathDescComparator implements Comparator<DownloadTask>
	{
		@Override
		public int compare(DownloadTask currentTask, DownloadTask compareTask)
		{
			int cmp = currentTask.getName().compareToIgnoreCase(compareTask.getName());
			return cmp < 0 ? 1 : cmp == 0 ? 0 : -1;
		}
	}

	/**
	 * A comparator class used for sorting downloads by incremental download size by implementing
	 * the java.util.Comparator class. Sorts downloads by incremental download size.
	 */
	public static class SizeAscComparator implements Comparator<DownloadTask>
	{
		@Override
		public int compare(DownloadTask currentTask, DownloadTask compareTask)
		{
			// Equal sizes compare as 0, so a stable sort keeps their existing order.
			long size = currentTask.getSizeFormat() - compareTask.getSizeFormat();
			return size > 0 ? 1 : size == 0 ? 0 : -1;
		}
	}

	/**
	 * A comparator class used for sorting downloads by decremental download size by implementing
	 * the java.util.Comparator class. Sorts downloads by decremental download size.
	 */
	public static class SizeDescComparator implements Comparator<DownloadTask>
	{
		@Override
		public int compare(DownloadTask currentTask, DownloadTask compareTask)
		{
			long size = currentTask.getSizeFormat() - compareTask.getSizeFormat();
			return size < 0 ? 1 : size == 0 ? 0 : -1;
		}
	}




	/**
	 * 改变app语言
	 *
	 * @param index 语言位置
	 */
	public static void applyLocale(Context context, int index)
	{
		try
		{
			// An index past the end of the list is ignored. A negative index throws and is
			// swallowed by the catch below.
			CharSequence[] locale = context.getResources().getStringArray(R.array.pref_general_locale_list);
			if(index < locale.length)
			{
				String language = (String) locale[index];
				Configuration config = context.getResources().getConfiguration();
				// An empty entry leaves the locale unchanged, as does a language equal to the
				// current one.
				if (!"".equals(language) && !config.locale.getLanguage().equals(language))
				{
					Locale l;
					// Entries are used as bare language codes, except "en-rUS", which is mapped to
					// Locale.US.
					if(language.equals("en-rUS"))
					{
						l = Locale.US;
					}
					else
					{
						l = new Locale(language);
					}
					// Sets both the JVM default and the resource configuration, so formatters
					// built with Locale.getDefault() follow the chosen language too.
					Locale.setDefault(l);
					config.locale = l;
					context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 设置 BadgeText
	 */
	public static void setBadgeText(Context context, LayerDrawable icon, String text)
	{
		Drawable badgeDrawable = icon.findDrawableByLayerId(R.id.ic_badge);
		BadgeDrawable badge;
		// Reuse drawable if possible
		if (badgeDrawable != null && badgeDrawable instanceof BadgeDrawable)
			badge = (BadgeDrawable) badgeDrawable;
		else
			badge = new BadgeDrawable(context);
		badge.setText(text);
		// Calling mutate() before replacing the layer keeps the change from reaching other
		// drawables that share this icon's constant state.
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}

	/**
	 * <p>Check whether network is available.</p>
	 *
	 * @param context The context which will be used to get system service.
	 * @return True if available, false if otherwise.
	 */
	public static boolean isNetworkAvailable (Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network yields null. A network that is still connecting counts as available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}


	/**
	 * Returns the start of today (1), of this month (3) or otherwise of this week,
	 * formatted as yyyy-MM-dd HH:mm:ss.
	 */
	public static String formatPeriodStart(int period)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// Date(int, int, int) expects years since 1900 and a 0-based month, which Calendar.MONTH
		// already is. The result is midnight local time.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 1900;
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int date = Calendar.getInstance().get(Calendar.DATE);
		Date today = new Date(year, month, date);
		Date monthStart = new Date(year, month, 1);
		String result;
		switch (period)
		{
			case 1:
				result = dateFormat.format(today);
				break;
			case 3:
				result = dateFormat.format(monthStart);
				break;
			default:
				int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				// DAY_OF_WEEK is 1 for Sunday, so the week starts on Sunday; on a Wednesday (4),
				// three days are subtracted. At most six days (518,400,000 ms) are subtracted, so
				// the int product does not overflow.
				long time = today.getTime() - (day - 1) * 24 * 3600 * 1000;
				Date weekStart = new Date(time);
				result = dateFormat.format(weekStart);
		}
		return result;
	}

	/**
	 * 判断当前网络是否为 wifi 网络
	 */
	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Only the type of the active network is checked, not whether it is connected.
		if (networkInfo != null)
			return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		else
			return false;
	}

}
