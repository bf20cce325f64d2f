/*
 * Carries the six string fields of a ticket (pg, fecha, caja, numticket, establecimiento and
 * importe), set together through the constructor and changeable afterwards through setters. There
 * is no empty constructor and no persistence annotation, so each ticket is built in code with all
 * six values at once.
 */
package es.sydenor.app.model;

public class Ticket {

    private String pg;
    private String fecha;
    private String caja;
    private String numticket;
    private String establecimiento;
    private String importe;

    /**
     * Every parameter is a string, so the arguments must come in the order pg, fecha, caja,
     * numticket, establecimiento, importe. A swap compiles and silently stores values in the wrong
     * fields.
     */
    public Ticket(String pg, String fecha, String caja, String numticket, String establecimiento, String importe) {
        this.pg = pg;
        this.fecha = fecha;
        this.caja = caja;
        this.numticket = numticket;
        this.establecimiento = establecimiento;
        this.importe = importe;
    }

    public String getCaja() {
        return caja;
    }

    public String getEstablecimiento() {
        return establecimiento;
    }

    public String getFecha() {
        return fecha;
    }

    public String getImporte() {
        return importe;
    }

    public String getNumticket() {
        return numticket;
    }

    public String getPg() {
        return pg;
    }

    public void setCaja(String caja) {
        this.caja = caja;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setImporte(String importe) {
        this.importe = importe;
    }

    public void setNumticket(String numticket) {
        this.numticket = numticket;
    }

    public void setPg(String pg) {
        this.pg = pg;
    }
}
