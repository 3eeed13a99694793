/*
 * Lists the selected seller's customers whose next birthday falls within DIAS_ANIVERSARIO days, on
 * the standard search screen. Pesquisar loads the customers with a birth date, keeps those near
 * enough by diasAteAniversario, and sorts them nearest first. It then labels each as "today" or
 * with its day and month. diasAteAniversario is public and static and needs no screen state.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.framework.util.Data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Customers of the selected seller with birthdays from today to DIAS_ANIVERSARIO days ahead,
 * the nearest first. The main screen opens it when someone has a birthday today.
 */
public class actListagemAniversariantes extends actPesquisaPadrao<Cliente> {

    /**
     * The window is inclusive: 7 keeps birthdays from today (0 days) through 7 days ahead.
     */
    public static final int DIAS_ANIVERSARIO = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /** Days from hoje (a date at midnight) to the next birthday of this birth date; 0 when it is that day. */
    public static int diasAteAniversario(Date nascimento, Date hoje) {
        // Example: a birth month and day equal to today's give 0. One day earlier than today's
        // makes this year's date fall before hoje, so the next year's is used, giving 364 or 365
        // days.
        Calendar origem = Calendar.getInstance();
        origem.setTime(nascimento);
        Calendar aniversario = Calendar.getInstance();
        aniversario.setTime(hoje);
        // Pass 0 tries this year's anniversary and pass 1 next year's; at most two passes run.
        for (int ano = 0; ano <= 1; ano++) {
            // Resetting to hoje each pass makes pass 1 add one year to today, not two.
            aniversario.setTime(hoje);
            aniversario.add(Calendar.YEAR, ano);
            aniversario.set(Calendar.MONTH, origem.get(Calendar.MONTH));
            aniversario.set(Calendar.DAY_OF_MONTH, origem.get(Calendar.DAY_OF_MONTH));
            // An anniversary equal to hoje is not "before", so today's birthday stops the loop at
            // 0 days. The calendar keeps hoje's time of day, so this holds when hoje is at
            // midnight.
            if (!aniversario.getTime().before(hoje)) break;
        }
        // The difference is in milliseconds (86400000 per day). Rounding absorbs the hour gained
        // or lost on daylight-saving days.
        return (int) Math.round((aniversario.getTimeInMillis() - hoje.getTime()) / 86400000d);
    }

    protected void Pesquisar() {
        try {
            OnPesquisaPreExecute();
            // One hoje value is shared by the filter, the sort and the labels, so they all agree.
            Date hoje = Data.Hoje();
            lista = new ArrayList<>();
            for (Cliente cliente : ClienteDAO.getInstance().listarComDataNascimento(Util.getVendedorSelecionado(), ValidadorDeCampoPesquisa.validarConteudo(edtDescricao))) {
                if (diasAteAniversario(cliente.getDataNascimento(), hoje) <= DIAS_ANIVERSARIO) {
                    lista.add(cliente);
                }
            }
            // Days are recomputed per comparison; 0 sorts first.
            lista.sort(Comparator.comparingInt(c -> diasAteAniversario(c.getDataNascimento(), hoje)));
            contador = lista.size();
            OnPesquisaPostExecute();
            // Line two shows the "today" text at 0 days, otherwise the birthday as dd/MM.
            setListAdapter(new DuasLinhasAdapter<>(this, lista, Cliente::getCodigoENomeFantasia, c -> diasAteAniversario(c.getDataNascimento(), hoje) == 0
                    ? getString(R.string.main_aniversario_hoje)
                    : getString(R.string.main_aniversario_em_x, Data.FormatDate("dd/MM", c.getDataNascimento()))));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.Proximos_aniversarios);
    }
}
