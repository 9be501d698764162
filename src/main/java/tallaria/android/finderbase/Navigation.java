/*
 * Keeps one shared Navigation that builds the intents for the main map, the items list and the
 * about screen. On first use it reads R.string.factory: when empty it uses this class, otherwise
 * it loads that class name under the app's package, so a subclass can override the intent methods.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.content.Intent;

public class Navigation {

	private static Navigation instance;	

	public static Navigation getInstance(Context context) {
		if (instance == null) {
			// The context is used only on the first call; later calls return the cached instance
			// whatever context they pass.
			String factory = context.getString(R.string.factory);
			if (factory.length() == 0) {
				instance = new Navigation();
			} else {
				try {
					// For package p and factory F this loads "p.F", which must extend Navigation
					// and have a public no-argument constructor.
					String cn = context.getPackageName() + "." + factory;
					Class<?> cl = context.getClassLoader().loadClass(cn);
					instance = (Navigation)cl.newInstance();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} 
			}
		}
		return instance;
	}
	
	public Intent intentToMain(Context context) {
		return new Intent(context, MapActivity.class);
	}

	public Intent intentToItemsList(Context context) {
		return new Intent(context, ItemsListView.class);
	}

	public Intent intentToAbout(Context context) {
		return new Intent(context, AboutActivity.class);
	}

}
