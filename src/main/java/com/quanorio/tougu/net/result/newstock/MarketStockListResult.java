/*
 * StockItem implements Parcelable by hand, so items can travel between screens in Intents or
 * Bundles. writeToParcel writes the five strings, the Parcel constructor reads them back in the
 * same order, and CREATOR is the entry point Android uses to rebuild them. The list is declared as
 * ArrayList, the type Bundle's putParcelableArrayList takes. Setters and a public no-arg
 * constructor also let a StockItem be built by hand.
 */
package com.quanorio.tougu.net.result.newstock;

import android.os.Parcel;
import android.os.Parcelable;
import com.quanorio.tougu.net.result.BaseResultWeb;
import java.util.ArrayList;
import java.util.List;

/**
 * Every stock of the markets (id, pinyin initials, name, code, type): the dictionary the stock search and compare screens work from.
 */
public class MarketStockListResult extends BaseResultWeb {
    private ArrayList<StockItem> data = new ArrayList<StockItem>();

    public ArrayList<StockItem> getData() {
        return data;
    }

    public static class StockItem implements Parcelable {
        private String id;
        private String chipy;
        private String name;
        private String stockCode;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChipy() {
            return chipy;
        }

        public void setChipy(String chipy) {
            this.chipy = chipy;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Needed alongside the Parcel constructor, because declaring that constructor removes the
         * implicit default one.
         */
        public StockItem() {
        }

        protected StockItem(Parcel in) {
            // Reads must follow writeToParcel's order: id, chipy, name, stockCode, type. Swapping
            // two of them would put each value in the other's field without any error.
            id = in.readString();
            chipy = in.readString();
            name = in.readString();
            stockCode = in.readString();
            type = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(chipy);
            dest.writeString(name);
            dest.writeString(stockCode);
            dest.writeString(type);
        }

        /**
         * Android looks up this static field by name to rebuild items, so it must stay public
         * static final and named CREATOR.
         */
        public static final Creator<StockItem> CREATOR = new Creator<StockItem>() {
            @Override
            public StockItem createFromParcel(Parcel in) {
                return new StockItem(in);
            }

            @Override
            public StockItem[] newArray(int size) {
                return new StockItem[size];
            }
        };
    }
}
