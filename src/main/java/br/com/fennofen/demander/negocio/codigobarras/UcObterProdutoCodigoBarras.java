package br.com.fennofen.demander.negocio.codigobarras;

import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * Decodes a scanned variable-measure EAN-13 (as ConfiguracoesAdicionais'
 * comportamentoLeituraCodigoBarras says) and finds its product; null when the code is not such
 * a label or no product has its code.
 */
public class UcObterProdutoCodigoBarras {

    private final String codigoLido;

    public UcObterProdutoCodigoBarras(String codigoLido) {
        this.codigoLido = codigoLido;
    }

    public Resultado executar() {
        throw new UnsupportedOperationException("issue 7");
    }

    public static class Resultado {

        private final ResultadoEAN resultadoEAN;
        private final Produto produto;

        public Resultado(ResultadoEAN resultadoEAN, Produto produto) {
            this.resultadoEAN = resultadoEAN;
            this.produto = produto;
        }

        public ResultadoEAN getResultadoEAN() {
            return resultadoEAN;
        }

        public Produto getProduto() {
            return produto;
        }
    }
}
