package eu.bririvan.shopt;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int logo=0x7f020000;
    }
    public static final class id {
        public static final int aboutLink1=0x7f050001;
        public static final int aboutLink2=0x7f050002;
        public static final int aboutVersion=0x7f050000;
        public static final int addEntryCancel=0x7f050007;
        public static final int addEntryOk=0x7f050006;
        public static final int addEntryShops=0x7f050005;
        public static final int addFromShop=0x7f050008;
        public static final int addListEntry=0x7f05000d;
        public static final int editTag=0x7f050004;
        public static final int entryListDelete=0x7f050018;
        public static final int itemDetails=0x7f050016;
        public static final int itemDetailsList=0x7f05000a;
        public static final int itemList=0x7f05000c;
        public static final int itemListDelete=0x7f050017;
        public static final int itemName=0x7f050003;
        public static final int itemPrice=0x7f050009;
        public static final int listEntryCheck=0x7f050012;
        public static final int listEntryName=0x7f05000f;
        public static final int listEntryPrice=0x7f050011;
        public static final int listEntryTag=0x7f050010;
        public static final int listGroupName=0x7f050013;
        public static final int shopHasItem=0x7f05000b;
        public static final int shopList=0x7f050015;
        public static final int shopListDelete=0x7f05001c;
        public static final int shopName=0x7f050014;
        public static final int shoppingList=0x7f05000e;
        public static final int showAbout=0x7f05001b;
        public static final int showItems=0x7f050019;
        public static final int showShops=0x7f05001a;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int add_entry=0x7f030001;
        public static final int add_entry_row=0x7f030002;
        public static final int item_details=0x7f030003;
        public static final int item_details_row=0x7f030004;
        public static final int items=0x7f030005;
        public static final int list=0x7f030006;
        public static final int list_entry_row=0x7f030007;
        public static final int list_group_row=0x7f030008;
        public static final int shops=0x7f030009;
    }
    public static final class menu {
        public static final int add_entry=0x7f060000;
        public static final int items=0x7f060001;
        public static final int list=0x7f060002;
        public static final int shops=0x7f060003;
    }
    public static final class string {
        public static final int about_para1=0x7f04000e;
        public static final int about_para2=0x7f04000f;
        public static final int about_para3=0x7f040010;
        public static final int about_title=0x7f04000c;
        public static final int about_version=0x7f04000d;
        public static final int activity_addEntry=0x7f040005;
        public static final int activity_itemDetails=0x7f040004;
        public static final int activity_items=0x7f040003;
        public static final int activity_shops=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int app_version=0x7f040001;
        public static final int menu_deleteSelected=0x7f040007;
        public static final int menu_showAbout=0x7f04000b;
        public static final int menu_showItemDetails=0x7f040008;
        public static final int menu_showItems=0x7f040009;
        public static final int menu_showShops=0x7f04000a;
        public static final int tag_label=0x7f040006;
    }
}
