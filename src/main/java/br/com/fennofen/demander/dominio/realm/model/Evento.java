/*
 * Defines a seller's timeline event as a Realm entity, plus static queries that read those events
 * back. obterUltimoEventoCheckinDoCliente works on the Realm the caller passes in and returns a
 * live object. listarAtivos and listarAbertosDoDia each open their own Realm through RealmUtils,
 * close it when they finish and return detached copies. All three queries match only rows whose
 * ativo flag is true, so clearing that flag hides an event from every query here without deleting
 * it. Open versus closed is the encerrado flag: check-in lookups and the day's agenda take only
 * open events.
 */
package br.com.fennofen.demander.dominio.realm.model;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.ui.ordenacao_campo.OrdenacaoCampo;
import br.com.fennofen.demander.negocio.ui.periodo_spinner.PeriodoData;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

/**
 * A timeline event of the seller (visit, call, check-in, visit without sale...), optionally tied
 * to a customer. Events made on the device wait for the next sync (precisaExportar); a check-in
 * stays open (not encerrado) until its check-out.
 */
public class Evento extends RealmObject {

    /**
     * Realm primary key; inserting or updating an event with an existing uniqueId replaces that
     * row instead of adding another.
     */
    @PrimaryKey
    private String uniqueId;
    private String codigo;
    private String codTipoEvento;
    private String descTipoEvento;
    /**
     * The customer key that both the check-in lookup and the customer filter of listarAtivos
     * compare against; codCliente is not used by any query here.
     */
    private String uniqueIdCliente;
    private String codCliente;
    /**
     * Held on the event itself, so the text filter of listarAtivos can match the customer's name
     * without reading the customer.
     */
    private String nomeCliente;
    private String codVendedor;
    private String descricao;
    private String observacao;
    /**
     * Sort key for the newest open check-in and the default order of listarAtivos.
     */
    private Date dataInclusao;
    /**
     * The date compared by the period filter of listarAtivos and by the day window of
     * listarAbertosDoDia.
     */
    private Date dataAgendamento;
    private Date dataEncerramento;
    /**
     * False means open; listarAtivos maps its isAberto and isEncerrado flags onto this field.
     */
    private boolean encerrado;
    private boolean checkin;
    private boolean visitaSemVenda;
    private String latitude;
    private String longitude;
    /** The photo taken at the check-in, when the seller must take one. */
    private String caminhoFoto;
    private boolean precisaExportar;
    /**
     * Starts true so a newly created event is visible to every query here, since each of them
     * matches ativo only when it is true.
     */
    private boolean ativo = true;

    /**
     * The customer's latest check-in still open (its check-out is pending), managed by the given
     * Realm; null when there is none.
     */
    public static Evento obterUltimoEventoCheckinDoCliente(Realm realm, String uniqueIdCliente) {
        // Sorting newest first and taking the first row gives the latest check-in; the result is
        // live, so it may only be used while the caller's Realm is open and on its thread, and
        // changing it needs a write transaction.
        return realm.where(Evento.class)
                .equalTo("uniqueIdCliente", uniqueIdCliente)
                .equalTo("checkin", true)
                .equalTo("encerrado", false)
                .equalTo("ativo", true)
                .sort("dataInclusao", Sort.DESCENDING)
                .findFirst();
    }

    /**
     * Active events, as unmanaged copies: of the customer (all when null), containing the text in
     * the description, observation or customer name, of the type (all when null), open and/or
     * closed as checked (both or neither: all), scheduled inside the period (when it has dates),
     * sorted by the chosen field.
     */
    public static List<Evento> listarAtivos(Cliente cliente, String filtro, String codTipoEvento, boolean isAberto,
                                           boolean isEncerrado, PeriodoData periodo, OrdenacaoCampo ordenacao) {
        // The Realm is closed when the block ends, which is why the result is copied out before
        // returning.
        try (Realm realm = RealmUtils.getRealm()) {
            RealmQuery<Evento> query = realm.where(Evento.class).equalTo("ativo", true);
            if (cliente != null) {
                query.equalTo("uniqueIdCliente", cliente.getUniqueId());
            }
            // A null or whitespace-only filter adds no condition; otherwise the trimmed text is
            // matched as a case-insensitive substring.
            if (filtro != null && !filtro.trim().isEmpty()) {
                // The group keeps the three OR alternatives together, so they don't loosen the
                // customer, type and status conditions joined around them.
                query.beginGroup()
                        .contains("descricao", filtro.trim(), Case.INSENSITIVE)
                        .or().contains("observacao", filtro.trim(), Case.INSENSITIVE)
                        .or().contains("nomeCliente", filtro.trim(), Case.INSENSITIVE)
                        .endGroup();
            }
            if (codTipoEvento != null) {
                query.equalTo("codTipoEvento", codTipoEvento);
            }
            // Filters only when exactly one box is checked: isAberto true and isEncerrado false
            // gives encerrado == false; both true or both false leave status unfiltered.
            if (isAberto != isEncerrado) {
                query.equalTo("encerrado", isEncerrado);
            }
            // Either end of the period is optional and both ends are inclusive.
            if (periodo != null) {
                if (periodo.getDataInicial() != null) {
                    query.greaterThanOrEqualTo("dataAgendamento", periodo.getDataInicial());
                }
                if (periodo.getDataFinal() != null) {
                    query.lessThanOrEqualTo("dataAgendamento", periodo.getDataFinal());
                }
            }
            if (ordenacao != null) {
                // getCampo must name a field of Evento, because Realm rejects sorting by an
                // unknown field.
                query.sort(ordenacao.getCampo(), ordenacao.isAscendente() ? Sort.ASCENDING : Sort.DESCENDING);
            } else {
                query.sort("dataInclusao", Sort.DESCENDING);
            }
            // The copies are detached from the Realm, so they stay readable after it closes and
            // changes to them are not saved.
            return realm.copyFromRealm(query.findAll());
        }
    }

    /**
     * Active open events scheduled for the day of the date, by schedule time; unmanaged copies.
     */
    public static List<Evento> listarAbertosDoDia(Date dia) {
        // Truncates the given date to midnight in the device's default time zone.
        Calendar inicio = Calendar.getInstance();
        inicio.setTime(dia);
        inicio.set(Calendar.HOUR_OF_DAY, 0);
        inicio.set(Calendar.MINUTE, 0);
        inicio.set(Calendar.SECOND, 0);
        inicio.set(Calendar.MILLISECOND, 0);
        // Cloned so that moving the end forward a day leaves the start untouched.
        Calendar fim = (Calendar) inicio.clone();
        // Calendar handles month and year rollover, e.g. from the 31st of a month to the 1st of
        // the next; for dia on the 15th at 14:30 the window is the 15th 00:00:00.000 up to the
        // 16th 00:00, not included.
        fim.add(Calendar.DAY_OF_MONTH, 1);
        try (Realm realm = RealmUtils.getRealm()) {
            // The end bound is exclusive, so an event scheduled exactly at the next midnight
            // belongs to the next day.
            return realm.copyFromRealm(realm.where(Evento.class)
                    .equalTo("ativo", true)
                    .equalTo("encerrado", false)
                    .greaterThanOrEqualTo("dataAgendamento", inicio.getTime())
                    .lessThan("dataAgendamento", fim.getTime())
                    .sort("dataAgendamento")
                    .findAll());
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodTipoEvento() {
        return codTipoEvento;
    }

    public void setCodTipoEvento(String codTipoEvento) {
        this.codTipoEvento = codTipoEvento;
    }

    public String getDescTipoEvento() {
        return descTipoEvento;
    }

    public void setDescTipoEvento(String descTipoEvento) {
        this.descTipoEvento = descTipoEvento;
    }

    public String getUniqueIdCliente() {
        return uniqueIdCliente;
    }

    public void setUniqueIdCliente(String uniqueIdCliente) {
        this.uniqueIdCliente = uniqueIdCliente;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getCodVendedor() {
        return codVendedor;
    }

    public void setCodVendedor(String codVendedor) {
        this.codVendedor = codVendedor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Date getDataInclusao() {
        return dataInclusao;
    }

    public void setDataInclusao(Date dataInclusao) {
        this.dataInclusao = dataInclusao;
    }

    public Date getDataAgendamento() {
        return dataAgendamento;
    }

    public void setDataAgendamento(Date dataAgendamento) {
        this.dataAgendamento = dataAgendamento;
    }

    public Date getDataEncerramento() {
        return dataEncerramento;
    }

    public void setDataEncerramento(Date dataEncerramento) {
        this.dataEncerramento = dataEncerramento;
    }

    public boolean isEncerrado() {
        return encerrado;
    }

    /**
     * On a managed event this must run inside a write transaction; closing a check-in this way
     * drops it from obterUltimoEventoCheckinDoCliente.
     */
    public void setEncerrado(boolean encerrado) {
        this.encerrado = encerrado;
    }

    public boolean isCheckin() {
        return checkin;
    }

    public void setCheckin(boolean checkin) {
        this.checkin = checkin;
    }

    public boolean isVisitaSemVenda() {
        return visitaSemVenda;
    }

    public void setVisitaSemVenda(boolean visitaSemVenda) {
        this.visitaSemVenda = visitaSemVenda;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCaminhoFoto() {
        return caminhoFoto;
    }

    public void setCaminhoFoto(String caminhoFoto) {
        this.caminhoFoto = caminhoFoto;
    }

    public boolean isPrecisaExportar() {
        return precisaExportar;
    }

    /**
     * Set on events created on the device; nothing in this class reads it in a query.
     */
    public void setPrecisaExportar(boolean precisaExportar) {
        this.precisaExportar = precisaExportar;
    }

    public boolean isAtivo() {
        return ativo;
    }

    /**
     * Setting this to false hides the event from all three queries above while its row stays in
     * the Realm.
     */
    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}
