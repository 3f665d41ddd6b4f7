/*
 * Provides a live wallpaper service whose engine keeps the base Engine's behavior unchanged.
 */
package us.minefen.sound.booster;

import android.service.wallpaper.WallpaperService;

public class AWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {

		return new WallpaperEngine();
	}
	
	class WallpaperEngine extends Engine {
	}

}
