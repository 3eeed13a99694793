/*
 * Holds a configuration entry as a code and a text value, with int helpers to read and write that
 * value.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class ValorConfiguracao implements Serializable {

    private Integer id;
    private int codigo;
    private String valor;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public int getCodigo() { return codigo; }
    public void setCodigo(int codigo) { this.codigo = codigo; }
    public String getValor() { return valor; }
    public void setValor(String valor) { this.valor = valor; }

    /**
     * Trims, then parses. Null or non-integer text gives 0, so " 12 " gives 12, while "abc" and
     * "1.5" give 0.
     */
    public int getValorAsInt() {
        try {
            return valor == null ? 0 : Integer.parseInt(valor.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stores the decimal text, so setValor(12) followed by getValorAsInt() returns 12.
     */
    public void setValor(int valor) {
        this.valor = String.valueOf(valor);
    }
}
