package com.pelnevan.app.lib;


public final class R {
    public static final class anim {
        public static final int actionsheet_dialog_in=0x7f040000;
        public static final int actionsheet_dialog_out=0x7f040001;
        public static final int loading_dialog=0x7f040008;
    }
    public static final class attr {
        public static final int activeColor=0x7f010001;
        public static final int activeRadius=0x7f01000a;
        public static final int activeType=0x7f010008;
        public static final int centered=0x7f010005;
        public static final int circleSeparation=0x7f010009;
        public static final int fadeOut=0x7f010006;
        public static final int inactiveColor=0x7f010002;
        public static final int inactiveType=0x7f010007;
        public static final int radius=0x7f010003;
        public static final int sidebuffer=0x7f010000;
        public static final int spacing=0x7f010004;
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int blue=0x7f060002;
        public static final int popup_dialog_line=0x7f060003;
        public static final int sheet_dialog_gray=0x7f060004;
        public static final int trans=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02002b;
        public static final int loading_01=0x7f020040;
        public static final int loading_02=0x7f020041;
        public static final int loading_03=0x7f020042;
        public static final int loading_04=0x7f020043;
        public static final int loading_05=0x7f020044;
        public static final int loading_06=0x7f020045;
        public static final int loading_dialog_bg=0x7f02004d;
        public static final int popup_dialog_bg=0x7f020073;
        public static final int popup_dialog_btn_bg=0x7f020074;
        public static final int popup_dialog_btn_bg_pressed=0x7f020075;
        public static final int sheet_dialog_footer_bg=0x7f020081;
        public static final int sheet_dialog_header_bg=0x7f020082;
        public static final int sheet_dialog_item_bg=0x7f020083;
        public static final int sheet_dialog_item_bg_pressed=0x7f020084;
        public static final int trans_bg=0x7f020090;
        public static final int wheel_bg=0x7f0200a1;
        public static final int wheel_val=0x7f0200a2;
    }
    public static final class id {
        public static final int btn_neg=0x7f0a0130;
        public static final int btn_pos=0x7f0a0131;
        public static final int day=0x7f0a0144;
        public static final int dialog_Group=0x7f0a00b0;
        public static final int dialog_marBottom=0x7f0a00b1;
        public static final int dialog_view=0x7f0a011b;
        public static final int edittxt_result=0x7f0a012f;
        public static final int fill=0x7f0a0000;
        public static final int hour=0x7f0a0145;
        public static final int img=0x7f0a011c;
        public static final int img_line=0x7f0a00b6;
        public static final int lLayout_bg=0x7f0a00ab;
        public static final int lLayout_content=0x7f0a013c;
        public static final int min=0x7f0a0146;
        public static final int month=0x7f0a0143;
        public static final int sLayout_content=0x7f0a013b;
        public static final int stroke=0x7f0a0001;
        public static final int timePicker1=0x7f0a0141;
        public static final int tipTextView=0x7f0a011d;
        public static final int txt_cancel=0x7f0a013d;
        public static final int txt_msg=0x7f0a012e;
        public static final int txt_title=0x7f0a012d;
        public static final int wheelcity_country_name=0x7f0a0165;
        public static final int year=0x7f0a0142;
    }
    public static final class layout {
        public static final int loading_dialog_view=0x7f030027;
        public static final int popup_dialog_view=0x7f03002d;
        public static final int sheet_dialog_view=0x7f030030;
        public static final int timepicker=0x7f030032;
        public static final int wheelcity_country_layout=0x7f03003d;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
    }
    public static final class style {
        public static final int ActionSheetDialogAnimation=0x7f090004;
        public static final int AlertDialogStyle=0x7f090002;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int ActionSheetDialogStyle = 0x7f090003;
        public static final int loading_dialog=0x7f090005;
    }
    public static final class styleable {
        public static final int[] CircleFlowIndicator={
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
        };
        public static final int CircleFlowIndicator_activeColor=0;
        public static final int CircleFlowIndicator_activeRadius=9;
        public static final int CircleFlowIndicator_activeType=7;
        public static final int CircleFlowIndicator_centered=4;
        public static final int CircleFlowIndicator_circleSeparation=8;
        public static final int CircleFlowIndicator_fadeOut=5;
        public static final int CircleFlowIndicator_inactiveColor=1;
        public static final int CircleFlowIndicator_inactiveType=6;
        public static final int CircleFlowIndicator_radius=2;
        public static final int CircleFlowIndicator_spacing=3;
        public static final int[] ViewFlow={
            0x7f010000
        };
        public static final int ViewFlow_sidebuffer=0;
    }
}
