package com.veltenia.android.maps;

public final class R {
	public static final class anim {
		public static final int map_navbar_in=0x7f040000;
		public static final int slidedown=0x7f040001;
		public static final int slideindown=0x7f040002;
		public static final int slideinleft=0x7f040003;
		public static final int slideinright=0x7f040004;
		public static final int slideoutleft=0x7f040005;
		public static final int slideoutright=0x7f040006;
		public static final int slideup=0x7f040007;
	}
	public static final class array {
		public static final int locales=0x7f0a0000;
		public static final int verticalHeaderIds=0x7f0a0001;
		public static final int widgetVerticalHeaderIds=0x7f0a0002;
	}
	public static final class attr {
	}
	public static final class bool {
		public static final int isClassic=0x7f0b0001;
		public static final int somadl_ping=0x7f0b0000;
        public static final int hideAddresses = 0x7f0b0002;
	}
	public static final class color {
		public static final int shadow=0x7f070000;
		public static final int palegrey=0x7f070001;
		public static final int lightgrey=0x7f070002;
		public static final int darkgrey=0x7f070003;
		public static final int blue=0x7f070004;
		public static final int blueText=0x7f070005;
		public static final int blackText=0x7f070006;
		public static final int currentLocationText=0x7f070007;
		public static final int orange=0x7f070008;
		public static final int button_label=0x7f070009;
	}
	public static final class drawable {
		public static final int alsofoundselector=0x7f020000;
		public static final int background=0x7f020001;
		public static final int big_call_button=0x7f020002;
		public static final int big_green_button=0x7f020005;
		public static final int black_button=0x7f020006;
		public static final int black_button_background=0x7f020007;
		public static final int black_button_background_square=0x7f020008;
		public static final int black_button_background_square_highlight=0x7f020009;
		public static final int black_button_background_square_press=0x7f02000a;
		public static final int black_button_bottom=0x7f02000b;
		public static final int black_button_left=0x7f02000e;
		public static final int black_button_right=0x7f020014;
		public static final int black_divider=0x7f020018;
		public static final int blue_accuracy_dot=0x7f020019;
		public static final int buttonblacklabelselector=0x7f02001a;
		public static final int buttonbluelabelselector=0x7f02001b;
		public static final int buttongreenlabelselector=0x7f02001c;
		public static final int car_off=0x7f020020;
		public static final int car_on=0x7f020021;
    	public static final int clearroute=0x7f020022;
    	public static final int collapse_arrow=0x7f020023;
    	public static final int darkgrey_dropshadow=0x7f020025;
    	public static final int disclosure=0x7f020026;
    	public static final int disclosure_icon=0x7f020027;
    	public static final int disclosure_icon2=0x7f020028;
    	public static final int editroute=0x7f020029;
    	public static final int erase_field=0x7f02002a;
    	public static final int expand_arrow=0x7f02002b;
    	public static final int fax=0x7f02002c;
    	public static final int field_grey_magnifier=0x7f02002d;
    	public static final int flag=0x7f02002e;
    	public static final int green_button=0x7f02002f;
    	public static final int green_divider=0x7f020034;
    	public static final int grey_add_to_contact=0x7f020035;
    	public static final int grey_background=0x7f020036;
		public static final int grey_i=0x7f020037;
		public static final int grey_next=0x7f020038;
		public static final int grey_previous=0x7f020039;
    	public static final int grey_refine_icon=0x7f02003a;
    	public static final int grey_share_button=0x7f02003b;
    	public static final int grey_star=0x7f02003c;
    	public static final int grey_view_on_map=0x7f02003d;
    	public static final int greybar=0x7f02003e;
    	public static final int headerbg=0x7f02003f;
    	public static final int heading1_off=0x7f020040;
    	public static final int heading2_off=0x7f020041;
    	public static final int heading3_off=0x7f020042;
    	public static final int heading4_off=0x7f020043;
    	public static final int heading5_off=0x7f020044;
    	public static final int hideroute=0x7f020045;
        public static final int home_logo = 0x7f020046;
        public static final int home_sublogo = 0x7f020047;
        public static final int homescreen_bg_color = 0x7f020048;
        public static final int homescreen_divider = 0x7f020049;

    	public static final int icon=0x7f02004a;
    	public static final int icon_globe=0x7f02004b;
    	public static final int icon_mail=0x7f02004c;
    	public static final int icon_mapnroute=0x7f02004d;
    	public static final int left_button_off=0x7f02004e;
    	public static final int left_button_on=0x7f02004f;
    	public static final int lightresultdivider=0x7f020050;
    	public static final int line_darkgrey=0x7f020051;
    	public static final int line_lightgrey=0x7f020052;
    	public static final int line_one=0x7f020053;
    	public static final int line_solidgrey=0x7f020054;
    	public static final int line_two=0x7f020055;
    	public static final int list_icon=0x7f020056;
    	public static final int listselector=0x7f020057;
    	public static final int loadingpopup=0x7f020058;
    	public static final int locate_me=0x7f020059;
    	public static final int location=0x7f02005a;
    	public static final int locationflag=0x7f02005b;
    	public static final int lock_icon=0x7f02005c;
    	public static final int logo=0x7f02005d;
    	public static final int magnigify_icon=0x7f02005e;
    	public static final int magnigify_icon_grey = 0x7f02005f;
    	public static final int magnigify_icon_grey_big = 0x7f020060;
    	public static final int map_crosshair=0x7f020061;
    	public static final int mapcenterme=0x7f020062;
    	public static final int mapcenterme_focus=0x7f020063;
    	public static final int mapcentermeselector=0x7f020064;
    	public static final int mapme=0x7f020065;
    	public static final int menu_icon_list=0x7f020066;
    	public static final int middle_button=0x7f020067;
    	public static final int milestone_icon=0x7f020068;
    	public static final int mobile=0x7f020069;
    	public static final int mobile_phone=0x7f02006a;
    	public static final int noneborder=0x7f02006b;
    	public static final int phone=0x7f02006c;
    	public static final int playroute=0x7f02006d;
    	public static final int pop_up_arrow=0x7f02006e;
    	public static final int popup_arrow=0x7f02006f;
    	public static final int popup_box=0x7f020070;
    	public static final int popup_box_normal=0x7f020071;
    	public static final int popup_box_pressed=0x7f020072;
		public static final int ratingbar=0x7f020074;
		public static final int ratingbarnostar=0x7f020075;
		public static final int ratingbarstar=0x7f020076;
    	public static final int resultdivider=0x7f020077;
    	public static final int resultsheaderbarbackground=0x7f020078;
    	public static final int reverse=0x7f02007a;
    	public static final int right_button_off=0x7f02007b;
    	public static final int right_button_on=0x7f02007c;
    	public static final int round_corner_box=0x7f02007d;
    	public static final int route_end=0x7f02007e;
    	public static final int route_start=0x7f02007f;
    	public static final int routenext=0x7f020080;
    	public static final int routeprev=0x7f020081;
		public static final int rating_reviews_icon=0x7f020073;
    	public static final int search_header_background=0x7f020083;
    	
    	public static final int settingsbar = 0x7f02008a;
    	public static final int settingsbar_bar = 0x7f02008b;
    	public static final int settingsbar_bg = 0x7f02008c;
    	public static final int settingsbar_thumb = 0x7f02008d;
    	
    	public static final int yellow_star = 0x7f0200aa;
    	
    	public static final int call_button_pressed = 0x7f02001d;
    	public static final int call_pressed = 0x7f02001f;
    	
    	public static final int green_button_focused = 0x7f020031;
    	public static final int green_button_normal = 0x7f020032;
    	public static final int green_button_pressed = 0x7f020033;
    	
    	public static final int suggestiondivider = 0x7f020092;
    	public static final int star=0x7f020091;
        public static final int titlebackground=0x7f020093;
        public static final int transparent_listdivider=0x7f020094;
        public static final int unlock_icon=0x7f020095;
        public static final int verticaltabdivider=0x7f020096;
		public static final int walk_off=0x7f020097;
		public static final int walk_on=0x7f020098;
    	public static final int search_txt_box_orange = 0x7f020088;


    	public static final int white_next=0x7f020099;
    	public static final int white_previous=0x7f02009b;
    	public static final int x_button=0x7f0200a8;
    	
    	public static final int cross_icon = 0x7f020024;
    	
		public static final int search_header_wp_background = 0x7f020084;
		public static final int search_header_yp_background = 0x7f020085;
		public static final int black_button_bottom_normal = 0x7f02000c;
    	public static final int black_button_left_normal = 0x7f020010;
    	public static final int black_button_right_normal = 0x7f020016;
    	public static final int black_button_normal = 0x7f020012;
    	public static final int black_button_focused = 0x7f02000d;
    	public static final int black_button_pressed = 0x7f020013;
    	public static final int black_button_left_focused = 0x7f02000f;
    	public static final int black_button_left_pressed = 0x7f020011;
    	public static final int black_button_right_focused = 0x7f020015;
    	public static final int black_button_right_pressed = 0x7f020017;
    	public static final int search_txt_box_normal = 0x7f020087;
    	public static final int call_operator_menu_icon = 0x7f02001e;
    	public static final int send_application_menu_icon = 0x7f020089;
    	public static final int white_page_menu_icon = 0x7f02009a;
    	public static final int yellow_page_menu_icon = 0x7f0200a9;
    	public static final int retrieve_address_divider = 0x7f020079;
    	public static final int search_txt_box = 0x7f020086;
    	public static final int big_call_button_hover = 0x7f020003;
    	public static final int big_call_button_pressed = 0x7f020004;
    	public static final int green_button_call_da_normal = 0x7f020030;
    	public static final int widget_full_landscape_background = 0x7f0200a0;
    	public static final int widget_background = 0x7f02009c;

    	public static final int widget_middle_button_selector = 0x7f0200a5;
		public static final int widget_left_button_selector = 0x7f0200a4;
		public static final int widget_right_button_selector = 0x7f0200a6;
		public static final int widget_green_button_left = 0x7f0200a1;
		public static final int widget_green_button_middle = 0x7f0200a2;
		public static final int widget_green_button_right = 0x7f0200a3;
		public static final int widget_black_button_left = 0x7f02009d;
		public static final int widget_black_button_middle = 0x7f02009e;
		public static final int widget_black_button_right = 0x7f02009f;
		public static final int widget_text_box = 0x7f0200a7;
				
		public static final int save_blackmenu = 0x7f020082;
		public static final int share_blackmenu = 0x7f02008e;
		
		public static final int showinstruction = 0x7f02008f;
		public static final int showroute = 0x7f020090;
		public static final int zoomin = 0x7f0200ab;
		public static final int zoomout = 0x7f0200ac;
	}

    public static final class id {
    	public static final int headerBar=0x7f0d0040;
    	public static final int loading=0x7f0d0041;
    	public static final int headerText=0x7f0d0042;
    	public static final int instructions=0x7f0d003f;
	    public static final int detailcontainer=0x7f0d0005;
	    public static final int detailbutton=0x7f0d0007;
	    public static final int home=0x7f0d00a1;
	    public static final int locationinput=0x7f0d008f;
	    public static final int suggestions=0x7f0d003b;
	    public static final int categorieswrapper=0x7f0d0029;
	    public static final int checkbox=0x7f0d0077;
	    public static final int footer=0x7f0d0067;
	    public static final int footermenu=0x7f0d0049;
	    public static final int helptext=0x7f0d0048;
	    public static final int helpButton=0x7f0d004a;
        public static final int infoButton=0x7f0d004b;
        public static final int termsButton=0x7f0d004c;
	    public static final int helpTitle=0x7f0d004d;
	    public static final int sublogo=0x7f0d004e;
	    public static final int spinner=0x7f0d004f;
	    public static final int locationflag=0x7f0d0085;
	    public static final int image=0x7f0d0050;
	    public static final int icon=0x7f0d0051;
	    public static final int instruction=0x7f0d0052;
	    public static final int loadinglogo=0x7f0d0055;
	    public static final int loadingprogress=0x7f0d0056;
	    public static final int loadingmessage=0x7f0d0057;
	    public static final int backgroundWrapper=0x7f0d0058;
		public static final int listloading=0x7f0d0054;
		public static final int listingcontainer=0x7f0d0082;
		public static final int settings=0x7f0d0094;
		public static final int dropshadow=0x7f0d0093;
		public static final int resultslist=0x7f0d0087;
		public static final int listOptions=0x7f0d007b;
		public static final int suggestionContainer=0x7f0d007c;
		public static final int keywordsuggestion = 0x7f0d007d;
		public static final int searchBar = 0x7f0d0079;
		public static final int searchText = 0x7f0d007a;
	    public static final int detailcategories=0x7f0d002a;
    	public static final int detailimages=0x7f0d001a;
		public static final int disclosure = 0x7f0d0020;
        public static final int mappin = 0x7f0d0071;
        public static final int mappin_banner = 0x7f0d0072;
		public static final int status = 0x7f0d0088;
		public static final int bannerImage = 0x7f0d0080;
		public static final int result = 0x7f0d007e;
		public static final int suggestiontext = 0x7f0d009f;
		public static final int suggestionuser = 0x7f0d00a0;

		public static final int address = 0x7f0d001f;
		public static final int alsoFound = 0x7f0d0001;
		public static final int arrow = 0x7f0d0013;
		public static final int author = 0x7f0d0089;
		public static final int averagrating = 0x7f0d0015;
		public static final int banner = 0x7f0d007f;
		public static final int bannerLoading = 0x7f0d0081;
		public static final int business_title = 0x7f0d0068;
		public static final int buttons_layout = 0x7f0d00a3;
		public static final int call = 0x7f0d0069;
		public static final int calldabutton = 0x7f0d0002;
		public static final int calldatitle = 0x7f0d0003;
		public static final int car_off = 0x7f0d0038;
		public static final int car_on = 0x7f0d0037;
		public static final int changelocation = 0x7f0d006a;
		public static final int clearroute = 0x7f0d0061;
		public static final int detailBox = 0x7f0d001d;
		public static final int detailaddress = 0x7f0d002d;
		public static final int detailemail = 0x7f0d000e;
		public static final int detailemailtext = 0x7f0d000f;
		public static final int detailextra = 0x7f0d0019;
		public static final int detailfax = 0x7f0d000a;
		public static final int detailfaxtext = 0x7f0d000b;
		public static final int detailfooter = 0x7f0d001b;
		public static final int detailimage = 0x7f0d002b;
		public static final int detailmap = 0x7f0d0006;
		public static final int detailmobilephone = 0x7f0d0008;
		public static final int detailphonenumber = 0x7f0d002e;
		public static final int detailphonetext = 0x7f0d0009;
		public static final int detailsMainLayout = 0x7f0d001c;
		public static final int detailscroller = 0x7f0d0004;
		public static final int detailsflipper = 0x7f0d0024;
		public static final int detailtitle = 0x7f0d002c;
		public static final int detailweb = 0x7f0d000c;
		public static final int detailwebtext = 0x7f0d000d;
		public static final int didyoumean = 0x7f0d0030;
		public static final int didyoumeanBanner = 0x7f0d002f;
		public static final int direction = 0x7f0d0023;
		public static final int distance = 0x7f0d0053;
		public static final int distancebar = 0x7f0d0099;
		public static final int distancetitle = 0x7f0d0098;
		public static final int distancevalue = 0x7f0d009a;
		public static final int editText = 0x7f0d00a2;
		public static final int editroute = 0x7f0d005d;
		public static final int extratext = 0x7f0d0083;
		public static final int fixaccuracy = 0x7f0d006e;
		public static final int fixaccuracycontainer = 0x7f0d006d;
		public static final int from = 0x7f0d0032;
		public static final int fromtext = 0x7f0d003c;
		public static final int functionBox = 0x7f0d0021;
		public static final int hideroute = 0x7f0d005c;
		public static final int loadingNewLocation = 0x7f0d0070;
		public static final int locationname = 0x7f0d009e;
		public static final int locationsearchbutton = 0x7f0d0090;
		public static final int locationsuggestions = 0x7f0d0091;
		public static final int map_location_popup = 0x7f0d006f;
		public static final int mapview = 0x7f0d0059;
		public static final int menuaddcontact = 0x7f0d0026;
		public static final int menucallda = 0x7f0d00b0;
		public static final int menuhelp = 0x7f0d00af;
		public static final int menulist = 0x7f0d00b3;
		public static final int menumap = 0x7f0d00ad;
		public static final int menunext = 0x7f0d0028;
		public static final int menuprev = 0x7f0d0025;
		public static final int menurefine = 0x7f0d00b2;
		public static final int menusendapp = 0x7f0d00ae;
		public static final int menushare = 0x7f0d0027;
		public static final int menutsandcs = 0x7f0d00b4;
		public static final int menutype = 0x7f0d00b1;
		public static final int mylocation = 0x7f0d006b;
		public static final int name = 0x7f0d001e;
		public static final int radiobox = 0x7f0d0078;
		public static final int refineButton = 0x7f0d0043;
		public static final int refine_text = 0x7f0d0076;
		public static final int resultaddress = 0x7f0d0074;
		public static final int resultphone = 0x7f0d0075;
		public static final int resultslistcontainer = 0x7f0d0000;
		public static final int resultstars = 0x7f0d0016;
		public static final int resulttitle = 0x7f0d0073;
		public static final int review = 0x7f0d008a;
		public static final int reviews = 0x7f0d0017;
		public static final int reviewscontainer = 0x7f0d0014;
		public static final int reviewstitle = 0x7f0d0010;
		public static final int reviewstitletext = 0x7f0d0011;
		public static final int reviewstotal = 0x7f0d0012;
		public static final int routemenu = 0x7f0d005b;
		public static final int routemenucontainer = 0x7f0d005a;
		public static final int routenext = 0x7f0d0060;
		public static final int routeprev = 0x7f0d005f;
		public static final int search = 0x7f0d0034;
		public static final int searchLocation = 0x7f0d006c;
		public static final int searchNearBy = 0x7f0d008c;
		public static final int searchbar = 0x7f0d0044;
		public static final int searchcontainer = 0x7f0d0031;
		public static final int searchdivider = 0x7f0d0046;
		public static final int searchinput = 0x7f0d0045;
		public static final int searchparamholder = 0x7f0d008d;
		public static final int share = 0x7f0d0022;
		public static final int shareitem_icon = 0x7f0d009c;
		public static final int shareitem_label = 0x7f0d009d;
		public static final int showList = 0x7f0d0063;
		public static final int showinstructions = 0x7f0d005e;
		public static final int showonmap = 0x7f0d0047;
		public static final int showonmapbanner = 0x7f0d0084;
		public static final int showroute = 0x7f0d0062;
		public static final int tabsettinglist = 0x7f0d009b;
		public static final int text = 0x7f0d008b;
		public static final int timebar = 0x7f0d0096;
		public static final int timetitle = 0x7f0d0095;
		public static final int timevalue = 0x7f0d0097;
		public static final int to = 0x7f0d0033;
		public static final int togglemode = 0x7f0d0035;
		public static final int toggletransport = 0x7f0d0036;
		public static final int total = 0x7f0d003e;
		public static final int totext = 0x7f0d003d;
		public static final int typeinput = 0x7f0d008e;
		public static final int typesuggestions = 0x7f0d0092;
		public static final int verticaltabs = 0x7f0d0086;
		public static final int walk_off = 0x7f0d003a;
		public static final int walk_on = 0x7f0d0039;
		public static final int widgetbutton1 = 0x7f0d00a4;
		public static final int widgetbutton2 = 0x7f0d00a5;
		public static final int widgetbutton3 = 0x7f0d00a6;
		public static final int widgetbutton4 = 0x7f0d00a7;
		public static final int widgetbutton5 = 0x7f0d00a8;
		public static final int widgetbutton6 = 0x7f0d00a9;
		public static final int widgetbutton7 = 0x7f0d00aa;
		public static final int widgetbutton8 = 0x7f0d00ab;
		public static final int widgetbutton9 = 0x7f0d00ac;
		public static final int writereview = 0x7f0d0018;
		public static final int zoom_buttons = 0x7f0d0064;
		public static final int zoomin = 0x7f0d0066;
		public static final int zoomout = 0x7f0d0065;
	}

	public static final class layout {
		public static final int home_screen=0x7f03000f;
		public static final int details=0x7f030003;
		public static final int instruction=0x7f030011;
	    public static final int loading=0x7f030013;
	    public static final int map_overlay_long=0x7f030019;
	    public static final int mappin=0x7f03001a;
	    public static final int mappin_long=0x7f03001b;
	    public static final int listloading=0x7f030012;
		public static final int settings=0x7f03002a;
		public static final int suggestion=0x7f03002d;
		public static final int image=0x7f030010;
		public static final int notaresult=0x7f03001c;
		public static final int also_found=0x7f030000;
		public static final int call_da=0x7f030001;
		public static final int map_navbar=0x7f030018;
		public static final int map_call_bar=0x7f030015;
		public static final int map_header_bar=0x7f030016;

		public static final int detailsheader=0x7f030006;
		public static final int detailscontainer=0x7f030005;
        public static final int results=0x7f030021;
        public static final int category_text_view=0x7f030002;
        public static final int map_location_popup=0x7f030017;
        public static final int search = 0x7f030028;
        public static final int widget_layout=0x7f030030;
        public static final int shareoption_item = 0x7f03002b;
            
        public static final int resultintro=0x7f030020;
        
        public static final int didyoumean_headerbar = 0x7f030007;
        public static final int header_bar = 0x7f03000b;
        public static final int help = 0x7f03000d;
        public static final int refinement = 0x7f03001e;
        public static final int map = 0x7f030014;
        public static final int search_classic = 0x7f030029;
        
		public static final int header_bar_search = 0x7f03000c;
		public static final int directions = 0x7f030008;
		public static final int details_map_overlay = 0x7f030004;
		
		public static final int review = 0x7f030022;
		
		public static final int gallery = 0x7f03000a;
		public static final int help_header_layout = 0x7f03000e;
		public static final int route_details = 0x7f030023;

		public static final int directionslist = 0x7f030009;
		public static final int refine_item = 0x7f03001d;
		public static final int result = 0x7f03001f;
		public static final int route_end = 0x7f030024;
		public static final int route_instruction = 0x7f030025;
		public static final int route_start = 0x7f030026;
		public static final int route_via = 0x7f030027;
		public static final int subheader_bar = 0x7f03002c;
		public static final int tabitem = 0x7f03002e;
		public static final int titlebackground = 0x7f03002f;
	}
	public static final class menu {
		public static final int homescreenmenu=0x7f0c0002;
		public static final int detailsmenu=0x7f0c0000;
        public static final int mainmenu = 0x7f0c0003;
		public static final int directionsmenu = 0x7f0c0001;
	}

	public static final class raw {
		public static final int where_en_dk = 0x7f060007;
		public static final int where_da_dk = 0x7f060005;
		public static final int what_en_dk = 0x7f060003;
		public static final int what_da_dk = 0x7f060001;
		public static final int empty_file = 0x7f060000;
		public static final int where_en_dk_headers = 0x7f060008;
		public static final int where_da_dk_headers = 0x7f060006;
		public static final int what_en_dk_headers = 0x7f060004;
		public static final int what_da_dk_headers = 0x7f060002;
	}
	
	public static final class string {
		public static final int helpTitle=0x7f08002a;
		public static final int helpText=0x7f080029;
		public static final int serverURL=0x7f080006;
		public static final int opco=0x7f080004;
		public static final int defaultlongitude=0x7f080000;
		public static final int defaultlatitude=0x7f080001;
		public static final int url=0x7f080005;
		public static final int appName=0x7f080009;
		public static final int callOutTab=0x7f080012;
		public static final int callOutSubTitle=0x7f080011;
		public static final int mapTab=0x7f080096;
		public static final int mapTitle=0x7f080097;
		public static final int listTab=0x7f080089;
		public static final int listTitle=0x7f08008a;
		public static final int termsTab=0x7f08013b;
		public static final int termsTitle=0x7f080140;
		
		public static final int msgFailedToLockLocation=0x7f0800ab;
		
		public static final int msgGetAddressFailed=0x7f0800ae;
		public static final int retrievingAddress=0x7f08010e;
		public static final int msgLocationServicesDisabled=0x7f0800b1;
		public static final int lockingLocation=0x7f080093;
		public static final int approximate=0x7f08000a;
		
		public static final int msgRegisterFailed=0x7f0800bb;
		public static final int searching=0x7f080120;
		
		public static final int keywordPlaceHolder=0x7f080088;
		public static final int locationPlaceHolder=0x7f080092;
		public static final int photo=0x7f0800d7;
		public static final int noLocationFound= 0x7f0800d0;
		public static final int msgNoLocation=0x7f0800b7;
		public static final int msgIncreaseSearchRadius=0x7f0800af;
		
		public static final int search=0x7f08011d;
		public static final int addToRoute=0x7f080007;
		public static final int loading=0x7f08008b;
		public static final int loadingSettings=0x7f08008e;
		public static final int loadingReviews=0x7f08008d;
		public static final int loadingDetails=0x7f08008c;
		
		public static final int elipsis=0x7f08001f;
		public static final int msgMissingCoordinates=0x7f0800b3;
		public static final int msgNoSearchHitFound=0x7f0800b9;
		public static final int msgSpecifyLocation=0x7f0800c2;
		public static final int msgSearchFailed=0x7f0800be;
		public static final int routing=0x7f080119;
		public static final int msgDetailsFailed=0x7f0800a4;
		public static final int msgNoNetworkConnection=0x7f0800b8;
		public static final int msgPressHomeToExit=0x7f0800ba;
		public static final int msgSearchReturnedNoHits=0x7f0800bf;
		public static final int msgDownloading=0x7f0800a5;
		public static final int msgUnexpectedFailure=0x7f0800ca;
		public static final int msgServiceTemporarilyUnavailable= 0x7f0800c0;
		public static final int msgNetworkProblem = 0x7f0800b4;
		public static final int msgInfoTitle = 0x7f0800b0;
		public static final int msgErrorTitle = 0x7f0800a6;
		public static final int msgTranslateServiceUnavailable=0x7f0800c8;
		public static final int msgNoCurrentLocation = 0x7f0800b6;
		public static final int msgReverseGeocode = 0x7f0800bc;
		public static final int msgToAndFrom = 0x7f0800c6;
		public static final int msgSameLocations=0x7f0800bd;
		
		public static final int readMoreReview=0x7f0800e0;
		public static final int msgFailedToCreateRnR=0x7f0800a9;
		public static final int msgFailedToUploadPhoto=0x7f0800ad;
		public static final int msgShouldSelectRating=0x7f0800c1;
		public static final int msgCategoryDisabled=0x7f0800a2;
		public static final int msgFailedToFlagAsInappropiate=0x7f0800aa;
		
		public static final int msgSuccessToCreateRnR=0x7f0800c3;
		public static final int msgSuccessToUploadPhoto=0x7f0800c5;
		public static final int msgSuccessToFlagAsInappropiate=0x7f0800c4;
		public static final int msgFacebookError=0x7f0800a7;
		public static final int msgFacebookErrorNo341=0x7f0800a8;
		public static final int msgTwitterError=0x7f0800c9;
		
		public static final int facebookLabel=0x7f080026;
		public static final int facebookTitle=0x7f080027;
		public static final int emailLabel=0x7f080021;
		public static final int emailSubject=0x7f080023;
		public static final int emailBody=0x7f080020;
		public static final int webLabel=0x7f080153;
		public static final int mapDirections=0x7f080095;
        
        public static final int distanceNearby=0x7f08001b;
        public static final int aroundHere=0x7f08000b;
        public static final int msgCannotOpenUrlTitle = 0x7f0800a1;
        public static final int imageHeader=0x7f08002b;
        public static final int wanttosaymore=0x7f080152;
        
        public static final int msgTooLongDistanceToWalk=0x7f0800c7;
        
        public static final int msgCannotDisableAllVerticals = 0x7f0800a0;
        
        public static final int msgLocationUpdate = 0x7f0800b2;
        public static final int tapToRate = 0x7f080136;
        
        public static final int selectCategory = 0x7f080123;
        public static final int otherHeader = 0x7f0800d5;
    	
        public static final int twitterLabel=0x7f08014b;
        public static final int twitterTitle=0x7f08014c;
        public static final int change=0x7f080014;
        
        public static final int detailsTitle=0x7f080018;

        public static final int instr1 = 0x7f08002f;
        public static final int instr2 = 0x7f08003a;
        public static final int instr3 = 0x7f080045;
        public static final int instr4 = 0x7f080050;
        public static final int instr5 = 0x7f08005b;
        public static final int instr6 = 0x7f080066;
        public static final int instr7 = 0x7f080071;
        public static final int instr8 = 0x7f08007c;
        public static final int instr9 = 0x7f080086;
        public static final int instr10 = 0x7f080030;
        
        public static final int instr11 = 0x7f080031;
        public static final int instr12 = 0x7f080032;
        public static final int instr13 = 0x7f080033;
        public static final int instr14 = 0x7f080034;
        public static final int instr15 = 0x7f080035;
        public static final int instr16 = 0x7f080036;
        public static final int instr17 = 0x7f080037;
        public static final int instr18 = 0x7f080038;
        public static final int instr19 = 0x7f080039;
        public static final int instr20 = 0x7f08003b;
        
        public static final int instr21 = 0x7f08003c;
        public static final int instr22 = 0x7f08003d;
        public static final int instr23 = 0x7f08003e;
        public static final int instr24 = 0x7f08003f;
        public static final int instr25 = 0x7f080040;
        public static final int instr26 = 0x7f080041;
        public static final int instr27 = 0x7f080042;
        public static final int instr28 = 0x7f080043;
        public static final int instr29 = 0x7f080044;
        public static final int instr30 = 0x7f080046;
        
        public static final int instr31 = 0x7f080047;
        public static final int instr32 = 0x7f080048;
        public static final int instr33 = 0x7f080049;
        public static final int instr34 = 0x7f08004a;
        public static final int instr35 = 0x7f08004b;
        public static final int instr36 = 0x7f08004c;
        public static final int instr37 = 0x7f08004d;
        public static final int instr38 = 0x7f08004e;
        public static final int instr39 = 0x7f08004f;
        public static final int instr40 = 0x7f080051;
        
        public static final int instr41 = 0x7f080052;
        public static final int instr42 = 0x7f080053;
        public static final int instr43 = 0x7f080054;
        public static final int instr44 = 0x7f080055;
        public static final int instr45 = 0x7f080056;
        public static final int instr46 = 0x7f080057;
        public static final int instr47 = 0x7f080058;
        public static final int instr48 = 0x7f080059;
        public static final int instr49 = 0x7f08005a;
        public static final int instr50 = 0x7f08005c;
        
        public static final int instr51 = 0x7f08005d;
        public static final int instr52 = 0x7f08005e;
        public static final int instr53 = 0x7f08005f;
        public static final int instr54 = 0x7f080060;
        public static final int instr55 = 0x7f080061;
        public static final int instr56 = 0x7f080062;
        public static final int instr57 = 0x7f080063;
        public static final int instr58 = 0x7f080064;
        public static final int instr59 = 0x7f080065;
        public static final int instr60 = 0x7f080067;
        
        public static final int instr61 = 0x7f080068;
        public static final int instr62 = 0x7f080069;
        public static final int instr63 = 0x7f08006a;
        public static final int instr64 = 0x7f08006b;
        public static final int instr65 = 0x7f08006c;
        public static final int instr66 = 0x7f08006d;
        public static final int instr67 = 0x7f08006e;
        public static final int instr68 = 0x7f08006f;
        public static final int instr69 = 0x7f080070;
        public static final int instr70 = 0x7f080072;
        
        public static final int instr71 = 0x7f080073;
        public static final int instr72 = 0x7f080074;
        public static final int instr73 = 0x7f080075;
        public static final int instr74 = 0x7f080076;
        public static final int instr75 = 0x7f080077;
        public static final int instr76 = 0x7f080078;
        public static final int instr77 = 0x7f080079;
        public static final int instr78 = 0x7f08007a;
        public static final int instr79 = 0x7f08007b;
        public static final int instr80 = 0x7f08007d;
        
        public static final int instr81 = 0x7f08007e;
        public static final int instr82 = 0x7f08007f;
        public static final int instr83 = 0x7f080080;
        public static final int instr84 = 0x7f080081;
        public static final int instr85 = 0x7f080082;
        public static final int instr86 = 0x7f080083;
        public static final int instr87 = 0x7f080084;
        public static final int instr88 = 0x7f080085;
        
        public static final int testRicotta= 0x7f080141;
        
        public static final int autoLocateTimeout = 0x7f08000d;
        
        public static final int autoLocate = 0x7f08000c;
        
        public static final int decreasePoint = 0x7f080003;
        
        public static final int suggestionsTitle = 0x7f080134;
        
		public static final int routeTo = 0x7f080116;
		public static final int routeFrom = 0x7f080115;
        public static final int reverseRoute = 0x7f080110;
        public static final int msgNoAvailableRoute = 0x7f0800b5;
        
        public static final int emptyCategoryWarning = 0x7f080024;
        
    	public static final int whitePages = 0x7f080159;
    	public static final int yellowPages = 0x7f08015f;
    	public static final int newSearch = 0x7f0800cf;
    	public static final int mnuShare = 0x7f08009d;
    	public static final int mnuSave = 0x7f08009c;
    	public static final int mnuNext = 0x7f080099;
    	public static final int mnuPrevious = 0x7f08009a;
    	public static final int mnuRoute = 0x7f08009b;
    	public static final int directions = 0x7f080019;
    	public static final int back = 0x7f08000f;
    	public static final int done = 0x7f08001c;
    	public static final int saveNewContact = 0x7f08011c;
    	public static final int signInWithFacebook = 0x7f08012d;
    	public static final int signInWithOpco = 0x7f08012e;
    	public static final int myLocation = 0x7f0800cb;
    	public static final int searchresults = 0x7f080121;
    	public static final int postReview = 0x7f0800db;
    	public static final int photoTitlePlaceHolder = 0x7f0800d9;
    	public static final int photoDescriptionPlaceHolder = 0x7f0800d8;
    	public static final int whereFieldPreText = 0x7f080158;
    	public static final int whatFieldPreText = 0x7f080154;
    	public static final int whatNearWhere = 0x7f080155;
    	public static final int recentlyViewed = 0x7f0800e1;
    	public static final int translate = 0x7f08014a;
    	public static final int rateit = 0x7f0800de;
    	public static final int shakeOrTap = 0x7f08012a;
    	public static final int shakeForMore = 0x7f080129;
    	public static final int refineTitle = 0x7f0800e6;
    	
    	public static final int googleMapsKey=0x7f080002;
    	public static final int appType=0x7f080164;
    	public static final int channelId=0x7f080163;
    	
    	public static final int ok=0x7f0800d3;
    	public static final int refine=0x7f0800e2;
    	public static final int refineClearButtonTitle=0x7f0800e3;
    	
		public static final int termsText = 0x7f08013c;
		public static final int termsTextExtra = 0x7f08013d;
		public static final int termsTextReferences = 0x7f08013e;

		public static final int countryCode = 0x7f080016;
		public static final int allBranches = 0x7f080008;
		public static final int whatsNewClassic = 0x7f080156;
		public static final int whatsNewClassicTitle = 0x7f080157;
		public static final int zoomIn_vx = 0x7f080161;
		public static final int zoomOut_vx = 0x7f080162;
		public static final int locationAndType = 0x7f080091;

		public static final int averageRatingHeader = 0x7f08000e;
		public static final int businessCategories = 0x7f080010;
		public static final int cancel = 0x7f080013;
		public static final int clearmap = 0x7f080015;
		public static final int currentLocationText = 0x7f080017;
		public static final int disambiguationResultsTitle = 0x7f08001a;
		public static final int downloadLink = 0x7f08001d;
		public static final int editExistingContact = 0x7f08001e;
		public static final int emailSignature = 0x7f080022;
		public static final int emptyRouteWarning = 0x7f080025;
		public static final int findNearBy = 0x7f080028;
		public static final int in = 0x7f08002c;
		public static final int infoText = 0x7f08002d;
		public static final int infoTitle = 0x7f08002e;
		public static final int isNative = 0x7f080087;
		public static final int locale = 0x7f08008f;
		public static final int locationAccuracy = 0x7f080090;
		public static final int logout = 0x7f080094;
		public static final int maxDistance = 0x7f080098;
		public static final int mnuTerm = 0x7f08009e;
		public static final int msgCanNotMakeCall = 0x7f08009f;
		public static final int msgDeleteSuggestion = 0x7f0800a3;
		public static final int msgFailedToRegister = 0x7f0800ac;
		public static final int name = 0x7f0800cc;
		public static final int newInstalledMsgContent = 0x7f0800cd;
		public static final int newInstalledMsgTitle = 0x7f0800ce;
		public static final int noPhoneSupport = 0x7f0800d1;
		public static final int noSearchResults = 0x7f0800d2;
		public static final int once = 0x7f0800d4;
		public static final int paymentMethodHeader = 0x7f0800d6;
		public static final int popular = 0x7f0800da;
		public static final int poweredByFooter = 0x7f0800dc;
		public static final int profileLoginDescription = 0x7f0800dd;
		public static final int ratingsReviews = 0x7f0800df;
		public static final int refineFilterTitle = 0x7f0800e4;
		public static final int refineMoreTitle = 0x7f0800e5;
		public static final int refinelist_page_description = 0x7f0800e7;
		public static final int refinelist_page_title = 0x7f0800e8;
		public static final int refinement_60_10_article = 0x7f0800e9;
		public static final int refinement_60_10_title = 0x7f0800ea;
		public static final int refinement_60_11_article = 0x7f0800eb;
		public static final int refinement_60_11_title = 0x7f0800ec;
		public static final int refinement_60_12_article = 0x7f0800ed;
		public static final int refinement_60_12_title = 0x7f0800ee;
		public static final int refinement_60_13_article = 0x7f0800ef;
		public static final int refinement_60_13_title = 0x7f0800f0;
		public static final int refinement_60_14_article = 0x7f0800f1;
		public static final int refinement_60_14_title = 0x7f0800f2;
		public static final int refinement_60_15_article = 0x7f0800f3;
		public static final int refinement_60_15_title = 0x7f0800f4;
		public static final int refinement_60_16_article = 0x7f0800f5;
		public static final int refinement_60_16_title = 0x7f0800f6;
		public static final int refinement_60_2_article = 0x7f0800f7;
		public static final int refinement_60_2_title = 0x7f0800f8;
		public static final int refinement_60_3_article = 0x7f0800f9;
		public static final int refinement_60_3_title = 0x7f0800fa;
		public static final int refinement_60_4_article = 0x7f0800fb;
		public static final int refinement_60_4_title = 0x7f0800fc;
		public static final int refinement_60_5_article = 0x7f0800fd;
		public static final int refinement_60_5_title = 0x7f0800fe;
		public static final int refinement_60_6_article = 0x7f0800ff;
		public static final int refinement_60_6_title = 0x7f080100;
		public static final int refinement_60_7_article = 0x7f080101;
		public static final int refinement_60_7_title = 0x7f080102;
		public static final int refinement_60_8_article = 0x7f080103;
		public static final int refinement_60_8_title = 0x7f080104;
		public static final int refinement_60_9_article = 0x7f080105;
		public static final int refinement_60_9_title = 0x7f080106;
		public static final int refinementtype_vx = 0x7f080107;
		public static final int refresh = 0x7f080108;
		public static final int removeFromRoute = 0x7f080109;
		public static final int resultsnolocation_page_description = 0x7f08010a;
		public static final int resultsnolocation_page_title = 0x7f08010b;
		public static final int resultswithlocation_page_description = 0x7f08010c;
		public static final int resultswithlocation_page_title = 0x7f08010d;
		public static final int retry = 0x7f08010f;
		public static final int reviewRatingLoginDescription = 0x7f080111;
		public static final int reviewsAndRatings = 0x7f080112;
		public static final int reviews_page_description = 0x7f080113;
		public static final int reviews_page_title = 0x7f080114;
		public static final int routeinstructions_page_description = 0x7f080117;
		public static final int routeinstructions_page_title = 0x7f080118;
		public static final int save = 0x7f08011a;
		public static final int saveContactHeader = 0x7f08011b;
		public static final int searchCancelledFooter = 0x7f08011e;
		public static final int searchErrorFooter = 0x7f08011f;
		public static final int seeMoreResultsOnMap_vx = 0x7f080122;
		public static final int select_cuisine_type = 0x7f080124;
		public static final int sendApp = 0x7f080125;
		public static final int sendApplicationMessage = 0x7f080126;
		public static final int sendApplicationUrl = 0x7f080127;
		public static final int settingsLabel = 0x7f080128;
		public static final int shareHeader = 0x7f08012b;
		public static final int showOnMap = 0x7f08012c;
		public static final int skip = 0x7f08012f;
		public static final int smsBody = 0x7f080130;
		public static final int smsLabel = 0x7f080131;
		public static final int splashScreenFooter = 0x7f080132;
		public static final int submit = 0x7f080133;
		public static final int takePhoto = 0x7f080135;
		public static final int tcs_page_description = 0x7f080137;
		public static final int tcs_page_title = 0x7f080138;
		public static final int tel = 0x7f080139;
		public static final int termTitle_vx = 0x7f08013a;
		public static final int termsText_vx = 0x7f08013f;
		public static final int title_heading_20 = 0x7f080142;
		public static final int title_heading_21 = 0x7f080143;
		public static final int title_heading_22 = 0x7f080144;
		public static final int title_heading_23 = 0x7f080145;
		public static final int title_heading_24 = 0x7f080146;
		public static final int title_heading_60 = 0x7f080147;
		public static final int totalDistance = 0x7f080148;
		public static final int totals = 0x7f080149;
		public static final int ugcImageHeader = 0x7f08014d;
		public static final int unknown = 0x7f08014e;
		public static final int unknownLocation = 0x7f08014f;
		public static final int verticalAppStoreUrlLabel_vx = 0x7f080150;
		public static final int vx_err_01 = 0x7f080151;
		public static final int widgetVerticalHeader40 = 0x7f08015a;
		public static final int widgetVerticalHeader41 = 0x7f08015b;
		public static final int widgetVerticalHeader42 = 0x7f08015c;
		public static final int widgetVerticalHeader43 = 0x7f08015d;
		public static final int widgetVerticalHeader44 = 0x7f08015e;
		public static final int ypTab = 0x7f080160;
	}
	
	public static final class style {
		public static final int instruction=0x7f090000;
        public static final int directionsIntro=0x7f090001;
        public static final int directionsIntroText=0x7f090002;
        public static final int directionsSummaryText=0x7f090003;
		public static final int yellowRatingBar=0x7f090004;
		public static final int blueText=0x7f090005;
		public static final int blackHeaderText=0x7f090006;
		public static final int defaultHeaderText=0x7f090007;
		public static final int greyBodyText=0x7f090008;
		public static final int headerbar=0x7f090009;
		public static final int subheaderbar=0x7f09000a;
		public static final int headerbarTitle=0x7f09000b;
		public static final int subheaderbarTitle=0x7f09000c;
		public static final int accuracyTitle=0x7f09000d;
		public static final int resultsheaderbar=0x7f09000e;
		public static final int resultsheaderbartext=0x7f09000f;
		public static final int button=0x7f090010;
	    public static final int overlay=0x7f090011;
	    public static final int result=0x7f090012;
        public static final int alsofoundresult=0x7f090013;
        public static final int results=0x7f090014;
        
	    public static final int suggestions=0x7f090015;
	    public static final int suggestion=0x7f090016;
	    public static final int greenButton=0x7f090017;
	    public static final int phonenumber=0x7f090018;
	    
	    public static final int calldaphonenumber=0x7f090019;
	    public static final int blackButton=0x7f09001a;
	    public static final int routeBlackButton=0x7f09001b;
	    public static final int details=0x7f09001c;
	    
	    public static final int detailcontainer=0x7f09001d;
	    public static final int detailtitle=0x7f09001e;
	    public static final int detailtext=0x7f09001f;
	    public static final int detaillink=0x7f090020;
	    public static final int reviews=0x7f090021;
	    public static final int review=0x7f090022;
	    public static final int reviewtitle=0x7f090024;
	    public static final int reviewtext=0x7f090023;
	    public static final int mapFunctionLabel=0x7f090025;
	    public static final int termsTitle=0x7f090026;
	    public static final int termssubtitle=0x7f090027;
	    public static final int terms=0x7f090028;
	    public static final int verticaltabbar=0x7f090029;
	    public static final int settingsBar=0x7f09002a;
		public static final int refineItemText=0x7f09002b;
	    public static final int mapPopUpDetailText=0x7f09002c;
		public static final int theme_nobackground=0x7f09002d;
	}

    public static final class xml {
        public static final int searchable = 0x7f050000;
        public static final int widget_info = 0x7f050001;
    }
}
