/*
 * Holds map layouts by prefecture and city key, each naming its areas and their position and size.
 */
package net.brisavik.android.ws.json.model;

import java.util.Map;

public class AreaMapLayoutData {

	public Map<String,Maps> prefecture;
	public Map<String,Maps> city;

	public class Layout {
		public int x;
		public int y;
		public int width;
		public int height;
		public String name;
	}

	public class Maps {
		public Map<String,Layout> area;
		public String name;
	}
}
