package net.brisavik.android.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A plan's nightly rates, one row a night in the order added: column 0 the rounded price, column
 * 1 the price before rounding. Each version is its own file in the cache directory, so a new
 * condition's rates can be loaded while the current ones are still shown.
 */
public final class RatesCache {

    private static final String[] COLUMNS = {"price", "price_without_rounding"};

    private final File file;

    public RatesCache(Context context, String version) {
        this.file = new File(context.getCacheDir(), "foreign-rates-" + version);
    }

    public synchronized void add(String price, String priceWithoutRounding) {
        try (Writer out = new FileWriter(file, true)) {
            out.write(price + "\t" + priceWithoutRounding + "\n");
        } catch (IOException e) {
            // an unwritable cache shows no rates
        }
    }

    public synchronized Cursor query() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (file.exists()) {
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    cursor.addRow(line.split("\t", 2));
                }
            } catch (IOException e) {
                // an unreadable cache shows no rates
            }
        }
        return cursor;
    }

    public synchronized void clear() {
        file.delete();
    }
}
