package br.com.fennofen.demander.negocio.codigobarras;

import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Enum.ComportamentoLeituraCodigoBarras;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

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

    /**
     * A scale label is 13 digits: "2", the product code in the next 6 digits, the value in the
     * next 5 and the EAN-13 check digit. The value is the weight in grams (kg with 3 decimals) or
     * the price in cents, as the setting says: "2000123015002" is product 123 with 1.500 kg or
     * R$ 15,00. A code with letters, another length or a wrong check digit is no such label.
     */
    public Resultado executar() {
        ComportamentoLeituraCodigoBarras comportamento = ConfiguracoesAdicionais.getInstance().comportamentoLeituraCodigoBarras();
        String codigo = codigoLido == null ? "" : codigoLido.trim();
        if (comportamento == ComportamentoLeituraCodigoBarras.padrao || Util.strContemLetras(codigo)
                || !codigo.matches("2\\d{12}") || !digitoVerificadorValido(codigo))
            return null;
        String codProduto = codigo.substring(1, 7).replaceFirst("^0+(?=.)", "");
        Produto produto = ProdutoDAO.getInstance().FindOneByCodigo(codProduto);
        if (produto == null)
            return null;
        double valor = Integer.parseInt(codigo.substring(7, 12)) / (comportamento == ComportamentoLeituraCodigoBarras.ean13ParaPeso ? 1000d : 100d);
        return new Resultado(new ResultadoEAN(codProduto, valor), produto);
    }

    private static boolean digitoVerificadorValido(String codigo) {
        int soma = 0;
        for (int i = 0; i < 12; i++)
            soma += (codigo.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return (10 - soma % 10) % 10 == codigo.charAt(12) - '0';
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
