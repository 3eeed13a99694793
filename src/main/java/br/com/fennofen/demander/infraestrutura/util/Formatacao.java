package br.com.fennofen.demander.infraestrutura.util;

import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;

public class Formatacao extends br.com.fennofen.framework.util.Formatacao {

    /** 12.50 vira "12,5%". */
    public static String formatarPercentualSemZeros(double valor) {
        return FormatDouble("#,##0.##", valor) + "%";
    }

    /** Valor com as casas decimais de produto configuradas para a empresa (2 sem empresa). */
    public static String formatarMoedaByCasasDecimaisDaEmpresa(double valor) {
        ClienteFennofen empresa = MyApplication.getClienteFennofen();
        return FormatarMoedaPorCasasDecimais(valor, empresa != null ? empresa.getQtdeCasasDecimaisProduto() : 2);
    }

    /** Quantidade com separador de milhar e sem zeros decimais: 1234.5 vira "1.234,5". */
    public static String formatarMilhar(double valor) {
        return FormatDouble("#,##0.######", valor);
    }
}
