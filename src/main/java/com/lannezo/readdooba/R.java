package com.lannezo.readdooba;

public final class R {
	private R(){}
	public static final class drawable {
		private drawable(){}
		public static final int read_book_img_msg = 0x7f0700ca;
	}
	public static final class id {
		private id(){}
		public static final int lannezo_surface_view = 0x7f0800e0;
		public static final int fragment = 0x7f0800f4;
		public static final int parent = 0x7f080198;
		public static final int reginReadBook = 0x7f0801b5;
		public static final int text = 0x7f08023f;
		public static final int waitReadBook = 0x7f08029e;
	}
	public static final class layout {
		private layout(){}
		public static final int activity_main_ce_shi = 0x7f0b0021;
		public static final int read_book_activity_main = 0x7f0b0088;
		public static final int read_book_fragment_camera = 0x7f0b0089;
	}
}
