/*
 * Records the value a shopper chose for one product option. AuxProductToAdd holds a list of these.
 */
package es.sydenor.app.core.onlineshop.model;

public class OptionProductSelectable {

    /**
     * An Integer that may be null. A null prints as "null" in toString.
     */
    private Integer option_id;
    private String option_value;

    public OptionProductSelectable() {
    }

    public OptionProductSelectable(Integer option_id, String option_value) {
        this.option_id = option_id;
        this.option_value = option_value;
    }

    public Integer getOption_id() {
        return option_id;
    }

    public String getOption_value() {
        return option_value;
    }

    public void setOption_id(Integer option_id) {
        this.option_id = option_id;
    }

    public void setOption_value(String option_value) {
        this.option_value = option_value;
    }

    /**
     * Prints the id without quotes and the value inside single quotes, for example {option_id=3,
     * option_value='XL'}.
     */
    @Override
    public String toString() {
        return "{" +
                "option_id=" + option_id +
                ", option_value='" + option_value + '\'' +
                '}';
    }
}
