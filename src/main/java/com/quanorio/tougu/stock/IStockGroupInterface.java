package com.quanorio.tougu.stock;

/**
 * Marks the screens that work on the user's stock groups (StockBaseFragment and its subclasses).
 * Nothing calls them through it, so it names no method.
 */
public interface IStockGroupInterface {
}
