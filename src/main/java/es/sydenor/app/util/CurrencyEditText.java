/*
 * An edit text that holds an amount as a BigDecimal and rewrites its own text as a locale currency
 * string after each edit. Every change reaches the TextWatcher, which calls parseValue to turn the
 * digits into value and formatText to write the formatted string back. formatText detaches the
 * watcher while it sets the text, so its own change does not loop. The locale defaults to the
 * device locale and the currency to that locale's currency. The setters reformat immediately.
 */
package es.sydenor.app.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class CurrencyEditText extends androidx.appcompat.widget.AppCompatEditText {

    public Locale locale;
    public Currency currency;
    public BigDecimal value = BigDecimal.ZERO;
    /**
     * Holds the last string formatText wrote; the watcher compares each change against it to skip
     * its own updates.
     */
    public String formattedText = "";

    public CurrencyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, null, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs, Locale locale, Currency currency) {
        super(context, attrs);

        if (locale == null) {
            this.locale = Locale.getDefault();
        } else {
            this.locale = locale;
        }

        if (currency == null) {
            this.currency = NumberFormat.getCurrencyInstance(this.locale).getCurrency();
        } else {
            this.currency = currency;
        }

        this.setInputType(this.getInputType() | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.addTextChangedListener(textWatcher);
        // Setting the current text again fires the watcher once, so text from XML is parsed and
        // formatted at construction.
        this.setText(this.getText());
    }

    public final TextWatcher textWatcher = new TextWatcher() {

        public boolean isDeleting;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            isDeleting = after <= 0 && count > 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String newValue = s.toString();

            // Text equal to the last formatted output is skipped. Empty text is always parsed,
            // which gives zero and then a formatted zero.
            if (newValue.length() > 0 && newValue.equals(formattedText)) {
                return;
            }

            parseValue(newValue);
            formatText();
        }
    };

    /**
     * The pattern comes from the locale, and the symbol and maximum decimals come from the chosen
     * currency. A new formatter is built on every call, so formatText can change its symbols
     * without affecting later calls.
     */
    private DecimalFormat getCurrencyFormatter() {
        NumberFormat format = NumberFormat.getCurrencyInstance();

        format = NumberFormat.getCurrencyInstance(locale);
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        format.setCurrency(currency);

        return (DecimalFormat) format;
    }

    /**
     * Drops every non-digit and reads the last digits as decimals, as many as the currency uses:
     * "12,34 €" gives 1234, then 12.34, and typing "5" gives 0.05.
     */
    public final void parseValue(final String rawText) {
        String cleanString = rawText.replaceAll("[^\\d]", "");

        // Currency.getDefaultFractionDigits returns -1 for pseudo-currencies, and the clamp to 0
        // makes those read as whole units.
        int fractionDigits = Math.max(0, currency.getDefaultFractionDigits());
        value = cleanString.length() > 0 ? new BigDecimal(cleanString).movePointLeft(fractionDigits) : BigDecimal.ZERO;
    }

    /**
     * The value is formatted twice, once with the currency symbol and once without, to find where
     * the digits end inside the full text. The cursor is placed there. Example, Spanish locale
     * with euros: full text "12,34 €", bare text "12,34" after trimming the space, index 0+5=5, so
     * the cursor sits after the 4 and before the symbol.
     */
    public final void formatText() {
        DecimalFormat formatter = getCurrencyFormatter();

        formattedText = (formatter.format(value));

        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        // getDecimalFormatSymbols returns a copy, so the blank symbol takes effect only when set
        // back on the formatter.
        symbols.setCurrencySymbol("");
        formatter.setDecimalFormatSymbols(symbols);

        String formattedTextWithoutCurrency = formatter.format(value);
        if (Character.isSpaceChar(formattedTextWithoutCurrency.charAt(0))) {
            formattedTextWithoutCurrency = formattedTextWithoutCurrency.substring(1);
        }

        if (Character.isSpaceChar(formattedTextWithoutCurrency.charAt(formattedTextWithoutCurrency.length() - 1))) {
            formattedTextWithoutCurrency = formattedTextWithoutCurrency.substring(0, formattedTextWithoutCurrency.length() - 1);
        }

        int index = formattedText.indexOf(formattedTextWithoutCurrency) + formattedTextWithoutCurrency.length();

        // Without detaching, setText would fire afterTextChanged again for this same update.
        this.removeTextChangedListener(textWatcher);
        this.setText(formattedText);
        this.setSelection(Math.min(index, formattedText.length()));
        this.addTextChangedListener(textWatcher);
    }

    public Currency getCurrency() {
        return currency;
    }

    public Locale getLocale() {
        return locale;
    }

    public BigDecimal getValue() {
        return value;
    }

    /**
     * Only the display changes here; value stays as it was and is shown with the new currency's
     * symbol and decimals.
     */
    public void setCurrency(Currency currency) {
        this.currency = currency;
        formatText();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        formatText();
    }

    public void setValue(BigDecimal value) {
        this.value = value;
        formatText();
    }
}
