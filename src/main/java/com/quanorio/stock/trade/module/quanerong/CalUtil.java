/*
 * Stateless static arithmetic for trading fees, pledge fees, pledge amounts and deposit ratios.
 * PERCENT is 0.01, so each rate is written as a percent value scaled down. For example,
 * SZ_STOCK_BUY_AMOUNT_RATE is 0.1 * 0.01 = 0.001.
 */
package com.quanorio.stock.trade.module.quanerong;

public class CalUtil {
	
	public static int EXCHANGETYPE_SZ=1;
	public static int EXCHANGETYPE_SH=2;
	
	private static final double SH_STOCK_TRADE_CASH_AMOUNT = 1*500*1000;
	private static final double SH_STOCK_TRADE_CASH_BELOW_AMOUNT_FEE = 5;
	/**
	 * Threshold used by every fee method: an input of zero or less gives a fee of 0.
	 */
	private static int BASE_AMOUNT=0;
	private static double PERCENT=0.01;
	private static final int SZ_STOCK_BUY_AMOUNT = 1*10*10*1000;
	private static final double SZ_STOCK_BUY_AMOUNT_OVER_FEE = 100;
	private static final double SZ_STOCK_BUY_AMOUNT_RATE = 0.1*PERCENT;
	
	private static final double SH_STOCK_TRADE_CASH_OVER_AMOUNT_RATE = 0.001*PERCENT;

	private static final int BUY_AMOUNT = 1 * 5 * 1000 * 1000;
	
	private static final double STOCK_BELOW_BUY_AMOUNT_RATE = 0.1 *PERCENT;
	private static final double STOCK_OVER_BUY_AMOUNT_RATE = 0.01 * PERCENT;
	private static final double OTHER_BELOW_BUY_AMOUNT_RATE = 0.05 *PERCENT;
	private static final double OTHER_OVER_BUY_AMOUNT_RATE = 0.005 * PERCENT;

	public static double canSupplyPledgeBalance(double pledgeBalance,double pledgeRate){
		return pledgeBalance*pledgeRate;
	}
	/**
	 * Unlike canSupplyPledgeBalance, this scales by PERCENT, so pledgeRate is read as a
	 * percentage. For example, 1000 × 10 × 50 × 0.01 = 5000.
	 */
	public static double canPedgeBalance(double pledgeBalance,double closePrice,double pledgeRate){
		return pledgeBalance*closePrice*pledgeRate*PERCENT;
	}
	public static double payFeeSH(String stockCode, int exchangeType,double stockFee) {
		return 0;
	}
	
	public static double calStockTradingFeeSH(double stockFee) {
		if (stockFee>BASE_AMOUNT) {

			return stockFee <= SH_STOCK_TRADE_CASH_AMOUNT ? SH_STOCK_TRADE_CASH_BELOW_AMOUNT_FEE
					: SH_STOCK_TRADE_CASH_BELOW_AMOUNT_FEE + stockFee * SH_STOCK_TRADE_CASH_OVER_AMOUNT_RATE;
		}
		return 0;
	}

	public static double calStockTradingFeeSZ(double stockFee) {
		if (stockFee>BASE_AMOUNT) {
			// Up to 100,000 the fee is stockFee × 0.001, so 50,000 gives 50. Above 100,000 it is
			// fixed at 100 + 100,000 × 0.001 = 200.
			return stockFee > SZ_STOCK_BUY_AMOUNT ? (SZ_STOCK_BUY_AMOUNT_OVER_FEE + SZ_STOCK_BUY_AMOUNT * SZ_STOCK_BUY_AMOUNT_RATE)
					: stockFee * SZ_STOCK_BUY_AMOUNT_RATE;
		}
		return 0;
	}
	
	public static double pledgeFee(boolean stockBuy,double amount){
		if(amount>BASE_AMOUNT){
		if(stockBuy){
			// Tiered at 5,000,000. The stock rates are 0.001 below and 0.0001 above, so 6,000,000
			// gives 5000 + 100 = 5100. The other rates are half of these.
			return amount <= BUY_AMOUNT ? STOCK_BELOW_BUY_AMOUNT_RATE * amount
					: (amount- BUY_AMOUNT) * STOCK_OVER_BUY_AMOUNT_RATE
							+ STOCK_BELOW_BUY_AMOUNT_RATE * BUY_AMOUNT;
			}else{
				return amount <= BUY_AMOUNT ? OTHER_BELOW_BUY_AMOUNT_RATE * amount
						: (amount- BUY_AMOUNT) * OTHER_OVER_BUY_AMOUNT_RATE
						+ OTHER_BELOW_BUY_AMOUNT_RATE * BUY_AMOUNT;
			}
		}
		return 0;
	}
	
	public static double getMarketValue(double closePrice,double pledgeCurBalance){
		return pledgeCurBalance*closePrice;
	}
	
	public static double getDepositRateSH(double closePrice,double ZifuFeeSumSH,double pledgeFee,double curExpectFee){
		// A zero divisor returns 0 instead of dividing; the SZ variants below guard the same way
		// on ZifuBuyAmount.
		return closePrice !=0?(ZifuFeeSumSH+pledgeFee+curExpectFee)/closePrice:0;
	}
	
	public static double getDepositRateSZNoCash(double ZifuBuyAmount,double ZifuSzPayFee,double closePrice){
		return ZifuBuyAmount !=0?(ZifuBuyAmount + ZifuSzPayFee)/ ZifuBuyAmount:0;
	}
	
	public static double getDepositRateSZWithCash(double ZifuBuyAmount,double otherFee,double cashBuyFee){
		return ZifuBuyAmount !=0?(otherFee + cashBuyFee)/ ZifuBuyAmount:0;
	}
	
}
