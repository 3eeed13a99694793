package br.com.fennofen.demander.negocio.produto;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.classes.CampoFiltro;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns a product search can filter on. A search's configuracaoDeFiltro is the position in
 * this list: a barcode read searches the exact code (CODIGO_EXATO) when it was turned into a
 * product code, and the barcode column (CODIGO_BARRAS) otherwise.
 */
public class OpcoesFiltroProduto {
    public static final int TODOS_OS_CAMPOS = 0;
    public static final int DESCRICAO = 1;
    public static final int CODIGO = 2;
    public static final int CODIGO_EXATO = 3;
    public static final int CODIGO_BARRAS = 4;
    public static final int REFERENCIA = 5;

    public static List<CampoFiltro> obter() {
        List<CampoFiltro> lista = new ArrayList<>();
        lista.add(new CampoFiltro(RString.obter(R.string.todos_os_campos), "P.codigo || ' ' || P.descricao || ' ' || IFNULL(P.referencia, '') || ' ' || IFNULL(P.ean, '')"));
        lista.add(new CampoFiltro(RString.obter(R.string.Descricao_do_produto), "P.descricao"));
        lista.add(new CampoFiltro(RString.obter(R.string.Codigo_do_produto), "P.codigo"));
        lista.add(new CampoFiltro(RString.obter(R.string.codigo_exato_do_produto), "P.codigo"));
        lista.add(new CampoFiltro(RString.obter(R.string.codigo_de_barras), "P.ean"));
        lista.add(new CampoFiltro(RString.obter(R.string.referencia), "P.referencia"));
        return lista;
    }
}
