package com.GF.clipimage;

public final class R {
	public static final class layout {
		public static final int crop_image_layout=0x7f030004;
	}
	public static final class id{
		public static final int clipImageLayout=0x7f09001f;
		public static final int layout=0x7f090020;
		public static final int okBtn=0x7f090021;
		public static final int cancleBtn=0x7f090022;
	}
	public static final class string{
		public static final int clipimage_btn_ok=0x7f070000;
		public static final int clipimage_btn_cancel=0x7f070001;
	}

	public static final class dimen{
		public static final int activity_horizontal_margin=0x7f060000;
		public static final int activity_vertical_margin=0x7f060001;
	}
}
