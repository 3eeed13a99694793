/*
 * Tests the product group picker opened with search fields that carry price list 1: the first
 * list, a reordering through the context menu, tree navigation and the group returned when one is
 * picked. Four groups are saved, CERVEJAS under BEBIDAS, and only ALIMENTOS and CERVEJAS get a
 * product priced in list 1.
 */
package br.com.fennofen.demander.produtos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaGrupoProduto;
import br.com.fennofen.demander.dominio.sqlite.DAO.GrupoProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.GrupoProduto;
import br.com.fennofen.demander.negocio.produto.CamposPesquisaProduto;

/**
 * The product group picker, as the product list opens it with its search.
 */
@RunWith(RobolectricTestRunner.class)
public class GrupoProdutoTest {

    @Before
    public void antes() {
        DadosProdutos.iniciar();
        DadosProdutos.listaPreco("1");
        // An empty parent code is given to each top-level group.
        grupo("1", "BEBIDAS", "");
        grupo("2", "ALIMENTOS", "");
        grupo("3", "CERVEJAS", "1");
        grupo("4", "LIMPEZA", "");
        DadosProdutos.produto("10", "ARROZ", "2", 0);
        DadosProdutos.preco("1", "10", 5.0);
        DadosProdutos.produto("11", "PILSEN", "3", 0);
        DadosProdutos.preco("1", "11", 4.0);
    }

    private static void grupo(String codigo, String descricao, String pai) {
        GrupoProduto grupo = new GrupoProduto();
        grupo.setCodigo(codigo);
        grupo.setDescricao(descricao);
        grupo.setCodGrupoPai(pai);
        GrupoProdutoDAO.getInstance().salvar(grupo);
    }

    private static List<String> descricoes(ListView lista) {
        List<String> descricoes = new ArrayList<>();
        // Reads the adapter's items in order; each one must be a GrupoProduto or the cast fails.
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            descricoes.add(((GrupoProduto) lista.getAdapter().getItem(i)).getDescricao());
        return descricoes;
    }

    @Test
    public void listaOrdenadaComoEscolhidoArvoreENavegacaoDevolvemOGrupo() {
        CamposPesquisaProduto campos = new CamposPesquisaProduto();
        campos.setCodListaPreco("1");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actPesquisaGrupoProduto.class).putExtra("camposPesquisa", campos);
        actPesquisaGrupoProduto tela = Robolectric.buildActivity(actPesquisaGrupoProduto.class, intent).setup().get();
        DadosProdutos.esperar();
        ListView lista = tela.getListView();
        // LIMPEZA has no product priced in list 1 and is not listed, while BEBIDAS is, though only
        // its child CERVEJAS has a product.
        assertEquals(List.of("BEBIDAS", "ALIMENTOS", "CERVEJAS"), descricoes(lista));

        tela.findViewById(R.id.btnMenuContexto).performClick();
        // Picks item 0 of the context menu, then item 3 of the dialog that follows; the list comes
        // back as CERVEJAS, BEBIDAS, ALIMENTOS.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        DadosProdutos.esperar();
        assertEquals(List.of("CERVEJAS", "BEBIDAS", "ALIMENTOS"), descricoes(lista));

        // In tree mode only the top-level groups show; the imgNivel of row 1, BEBIDAS, opens its
        // children.
        tela.findViewById(R.id.llTipoNavArvore).performClick();
        DadosProdutos.esperar();
        assertEquals(List.of("ALIMENTOS", "BEBIDAS"), descricoes(lista));
        // getView with a null convertView builds the row's view so its imgNivel can be clicked.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.imgNivel).performClick();
        DadosProdutos.esperar();
        assertEquals(List.of("CERVEJAS"), descricoes(lista));

        // Clicking row 0, CERVEJAS, finishes with RESULT_OK and the group in the extra
        // "objGrupoProduto", whose code is "3".
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        GrupoProduto escolhido = (GrupoProduto) shadowOf(tela).getResultIntent().getSerializableExtra("objGrupoProduto");
        assertEquals("3", escolhido.getCodigo());
    }
}
