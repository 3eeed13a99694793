/*
 * Builds the list of entries the support screen shows, each with a code, a title, a subtitle and
 * an icon, in a fixed order. Titles and subtitles are resolved through RString.obter when the list
 * is built, so they follow the language in effect at that moment.
 */
package br.com.fennofen.demander.negocio.suporte;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.dominio.models_utilitarios.ItemSuporte;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the entries of the support screen. actSuporte acts on their codes: 1 order backups,
 * 2 clean sync, 5 recreate indexes, 6 e-mail database backup, 7 compact Realm, 9 product photos,
 * 10 TXT sync, 11 copy device id, 12 e-mail zipped order backups, 13 WhatsApp support.
 */
public class CriacaoItensDoSuporte {

    public List<ItemSuporte> montarListaItensSuporte() {
        List<ItemSuporte> itens = new ArrayList<>();
        // Codes are not positions: 3, 4 and 8 are absent, so an entry is identified by its code.
        itens.add(item(1, R.string.backup_dos_pedidos, R.string.suporte_backup_pedidos_sub, R.drawable.salvar));
        itens.add(item(2, R.string.suporte_limpar_base, R.string.suporte_limpar_base_sub, R.drawable.sincronizar));
        itens.add(item(5, R.string.suporte_recriar_indices, R.string.suporte_recriar_indices_sub, R.drawable.btn_menu_banco_de_dados));
        itens.add(item(6, R.string.suporte_backup_banco_email, R.string.suporte_backup_banco_email_sub, R.drawable.btn_menu_banco_de_dados));
        itens.add(item(7, R.string.suporte_compactar_realm, R.string.suporte_compactar_realm_sub, R.drawable.btn_menu_banco_de_dados));
        itens.add(item(9, R.string.suporte_baixar_fotos, R.string.suporte_baixar_fotos_sub, R.drawable.btn_menu_produtos));
        itens.add(item(10, R.string.suporte_sinc_txt, R.string.suporte_sinc_txt_sub, R.drawable.sincronizar));
        // Built directly because its subtitle takes the device's Android ID as a format argument,
        // so the id can be read on the screen.
        itens.add(new ItemSuporte(11, RString.obter(R.string.suporte_copiar_id),
                RString.obter(R.string.suporte_copiar_id_sub, Util.getAndroidID(MyApplication.getContext())), R.drawable.mais_opcoes));
        itens.add(item(12, R.string.suporte_zip_pedidos_email, R.string.suporte_zip_pedidos_email_sub, R.drawable.salvar));
        itens.add(item(13, R.string.suporte_whatsapp, R.string.suporte_whatsapp_sub, R.drawable.suporte));
        return itens;
    }

    /**
     * For entries whose subtitle needs no format arguments.
     */
    private ItemSuporte item(int codigo, int titulo, int subTitulo, int drawable) {
        return new ItemSuporte(codigo, RString.obter(titulo), RString.obter(subTitulo), drawable);
    }
}
