/*
 * Stand-in for min3d's TextureManager (min3d is a renderer library that is not rebuilt): names
 * the textures that the renderer uploaded to GL. The atlas counter starts again on reset, so the
 * parser names the pieces of each load atlas0, atlas1, ... in load order.
 */
package min3d.core;

import android.graphics.Bitmap;

import java.util.HashMap;

import min3d.Shared;

public class TextureManager {

	private final HashMap<String, Integer> glIds = new HashMap<String, Integer>();
	private final HashMap<String, Boolean> mipMaps = new HashMap<String, Boolean>();
	private int atlasCounter;

	public void reset() {
		glIds.clear();
		mipMaps.clear();
		atlasCounter = 0;
	}

	public String addTextureId(Bitmap bitmap, String id) {
		return addTextureId(bitmap, id, false);
	}

	public String addTextureId(Bitmap bitmap, String id, boolean generateMipMap) {
		int glId = Shared.renderer().uploadTextureAndReturnId(bitmap, generateMipMap);
		glIds.put(id, glId);
		mipMaps.put(id, generateMipMap);
		return id;
	}

	public void deleteTexture(String id) {
		Integer glId = glIds.remove(id);
		mipMaps.remove(id);
		if (glId != null) {
			Shared.renderer().deleteTexture(glId);
		}
	}

	public boolean contains(String id) {
		return glIds.containsKey(id);
	}

	public String getNewAtlasId() {
		return "atlas" + atlasCounter++;
	}

	/** 0, no texture, for a name that was never uploaded. */
	int getGlTextureId(String id) {
		Integer glId = glIds.get(id);
		return glId == null ? 0 : glId;
	}

	boolean hasMipMap(String id) {
		return Boolean.TRUE.equals(mipMaps.get(id));
	}
}
