/*
 * Shows quantity price bands in the platform's two-line row. The first line describes the band's
 * quantity range through descreverFaixa. The second shows its price as currency, plus the maximum
 * discount when one is set. descreverFaixa is static and needs no view.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.fennofen.demander.dominio.models_utilitarios.PrecoPorQuantidade;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Faixas da lista de preco por quantidade: "De X ate Y UN: R$ valor", e o desconto maximo quando
 * houver. Faixa sem quantidade final vale "a partir de".
 */
public class PrecoPorQuantidadeListAdapter extends ArrayAdapter<PrecoPorQuantidade> {

    public PrecoPorQuantidadeListAdapter(Context context, List<PrecoPorQuantidade> faixas) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, faixas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; otherwise inflates the same layout that was
        // passed to the super constructor.
        View linha = convertView != null
                ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        PrecoPorQuantidade faixa = getItem(position);
        TextView tvFaixa = linha.findViewById(android.R.id.text1);
        TextView tvValor = linha.findViewById(android.R.id.text2);
        tvFaixa.setText(descreverFaixa(faixa));
        String valor = Formatacao.FormatarMoeda(faixa.getValor());
        // A maximum discount of zero or below adds nothing, leaving only the price.
        if (faixa.getPercDescontoMaximo() > 0) {
            valor += "  (desc. m\u00e1x. " + Formatacao.FormatarPercentual(faixa.getPercDescontoMaximo()) + ")";
        }
        tvValor.setText(valor);
        return linha;
    }

    public static String descreverFaixa(PrecoPorQuantidade faixa) {
        String unidade = faixa.getUnidade() != null ? " " + faixa.getUnidade() : "";
        String inicial = Formatacao.FormatarCasaMilhar(faixa.getQtdeInicial(), 0);
        // Zero or a negative final quantity marks an open band. For example, initial 10 with unit
        // UN reads "A partir de 10 UN", while a final quantity of 50 gives "De 10 até 50 UN".
        if (faixa.getQtdeFinal() <= 0) {
            return "A partir de " + inicial + unidade;
        }
        return "De " + inicial + " at\u00e9 " + Formatacao.FormatarCasaMilhar(faixa.getQtdeFinal(), 0) + unidade;
    }
}
