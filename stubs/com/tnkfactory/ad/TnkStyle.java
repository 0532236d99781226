// Stand-in for the Tnk ad SDK's style settings (no served package): the values AdListView draws its header, list and footer with.
package com.tnkfactory.ad;

import android.graphics.Color;

public class TnkStyle {
	public static void clear() {
		AdWall.background = 0;
		AdWall.Header.background = 0;
		AdWall.Header.textColor = Color.BLACK;
		AdWall.Header.textSize = 20;
		AdWall.Footer.background = 0;
		AdWall.Footer.textColor = Color.BLACK;
		AdWall.Footer.textSize = 13;
	}

	public static class AdWall {
		public static int background;

		public static class Header {
			public static int background;
			public static int textColor = Color.BLACK;
			public static int textSize = 20;
		}

		public static class Footer {
			public static int background;
			public static int textColor = Color.BLACK;
			public static int textSize = 13;
		}

		public static class Item {
			public static class Title {
				public static int textSize;
			}

			public static class Subtitle {
				public static int textColor;
				public static int textSize;
			}

			public static class Tag {
				public static class Free {
					public static int background;
					public static int textColor;
				}

				public static class Paid {
					public static int background;
					public static int textColor;
				}

				public static class Web {
					public static int background;
					public static int textColor;
				}

				public static class Confirm {
					public static int background;
					public static int textColor;
				}
			}
		}
	}
}
