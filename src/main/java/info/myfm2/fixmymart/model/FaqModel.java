/*
 * Plain holder for the Help Center's three levels: a section name with its SubCategory list, each
 * SubCategory a question with its ItemList entries, and each ItemList one piece of text.
 */
package info.myfm2.fixmymart.model;

import java.util.ArrayList;

/** One Help Center section: its title and its questions, each with its answers. */
public class FaqModel {
	private String pName;
	private ArrayList<SubCategory> mSubCategoryList;

	/**
	 * Lists are stored as passed, not copied, so later changes by the caller show through the
	 * getters.
	 */
	public FaqModel(String pName, ArrayList<SubCategory> mSubCategoryList) {
		this.pName = pName;
		this.mSubCategoryList = mSubCategoryList;
	}

	public String getpName() {
		return pName;
	}

	public ArrayList<SubCategory> getmSubCategoryList() {
		return mSubCategoryList;
	}

	public static class SubCategory {
		private String pSubCatName;
		private ArrayList<ItemList> mItemListArray;

		public SubCategory(String pSubCatName, ArrayList<ItemList> mItemListArray) {
			this.pSubCatName = pSubCatName;
			this.mItemListArray = mItemListArray;
		}

		public String getpSubCatName() {
			return pSubCatName;
		}

		public ArrayList<ItemList> getmItemListArray() {
			return mItemListArray;
		}

		public static class ItemList {
			private String itemName;

			public ItemList(String itemName) {
				this.itemName = itemName;
			}

			public String getItemName() {
				return itemName;
			}
		}
	}
}
