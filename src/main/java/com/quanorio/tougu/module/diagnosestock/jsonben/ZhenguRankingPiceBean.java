/*
 * Read-only type with getters only: fields are set by whatever deserialises it, numbers missing
 * from the data stay 0, and a missing list stays null.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

import java.util.List;

/**
 * A stock's ranking in its industry board, by price or by circulating market value: its value,
 * the gap, its position out of the total, the board's name, and the board's value groups with
 * how many stocks fall in each.
 */
public class ZhenguRankingPiceBean {
	private double price;
	private double gap;
	/**
	 * pos and total give the rank; for example, pos 12 with total 80 means twelfth of eighty.
	 */
	private int pos;
	private int total;
	private String boardName;
	private List<GroupData> groupsList;

	public double getPrice() {
		return price;
	}

	public double getGap() {
		return gap;
	}

	public int getPos() {
		return pos;
	}

	public int getTotal() {
		return total;
	}

	public String getBoardName() {
		return boardName;
	}

	public List<GroupData> getGroupsList() {
		return groupsList;
	}

	/** One value group: its upper bound, a representative value and its stock count. */
	public static class GroupData {
		private double maxprice;
		private double price;
		private int number;

		public double getMaxprice() {
			return maxprice;
		}

		public double getPrice() {
			return price;
		}

		public int getNumber() {
			return number;
		}
	}
}
