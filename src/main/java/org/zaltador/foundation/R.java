package org.zaltador.foundation;

public final class R {
    public static final class drawable {
    	public static final int icon=0x7f020009;
    }
    	
	public static final class string {
		public static final int bjm_cancel = 0x7f070012;
		public static final int bjm_force_update = 0x7f07000f;
		public static final int bjm_normal_update = 0x7f070010;
		public static final int bjm_ok = 0x7f070011;
		public static final int bjm_yes = 0x7f070013;
		public static final int bjm_no = 0x7f070014;
		public static final int bjm_update_message = 0x7f070015;
		public static final int bjm_choose_browser = 0x7f070016;
	}
}
