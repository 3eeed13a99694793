package br.com.fennofen.demander.negocio.codigobarras;

/**
 * What a variable-measure EAN-13 label carries: the product code and the weight or price
 * encoded in it.
 */
public class ResultadoEAN {

    private final String codigo;
    private final double valor;

    public ResultadoEAN(String codigo, double valor) {
        this.codigo = codigo;
        this.valor = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public double getValor() {
        return valor;
    }
}
