/*
 * Static helpers shared across the app's screens. They cover emptiness checks for strings, numbers
 * and dates; builders for SQL LIKE and IN fragments; masking of CPF and CNPJ documents; and
 * coordinate validation. They also fill screen headers, look up sellers through VendedorDAO using
 * ids kept in Preferences, build default parameter lists for web calls, and handle dialogs, files
 * and device info. Many methods read Preferences (idVendedor, idVendedorSelecionado,
 * IdentificadorDaAplicacao), so a logged seller must exist before the request-parameter builders
 * run. The static mensagemMotivoLogoff is the one piece of mutable shared state:
 * deslogarUsuarioInativoSePrecisar reads it and then clears it.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actLogin;
import br.com.fennofen.demander.aplicacao.activities.actMyImageView;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.framework.base.MyBaseApplication;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.InfoApp;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.google.android.gms.maps.model.LatLng;

import j$.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

	/**
	 * Field visibility codes matched by the case labels 1 to 4 in setVisibilidade; any other value
	 * is handled like OBRIGATORIO.
	 */
	public static final int OBRIGATORIO= 1;
	public static final int NAO_OBRIGATORIO= 2;
	public static final int NAO_UTILIZADO= 3;
	public static final int NAO_EDITAVEL= 4;

	/**
	 * Reason shown in the toast of the next forced logoff; deslogarUsuarioInativoSePrecisar resets
	 * it to null, so a reason is shown for one logoff only, and a null or blank value falls back
	 * to the default text.
	 */
	public static String mensagemMotivoLogoff = null;


	/**
	 * Reads the whole file into one buffer sized by the file length cast to int and returns it
	 * Base64 encoded; a missing path throws IllegalArgumentException, while an IOException is
	 * printed and yields null, so callers must handle both outcomes.
	 */
	public static String arquivoEmBase64(String caminhoArquivo){
		File arquivo = new File(caminhoArquivo);

		if (!arquivo.exists()) {
			throw new IllegalArgumentException("O arquivo nÃ£o existe: " + caminhoArquivo);
		}

		try (FileInputStream fis = new FileInputStream(arquivo)) {
			byte[] buffer = new byte[(int) arquivo.length()];
			fis.read(buffer);
			return Base64.getEncoder().encodeToString(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void ajustarStatusBarFake(Activity activity, View statusBarImageView, boolean forcarBranco) {
		// Hides the fake status bar view, if given, and then lets ActivityUtils restore how the
		// system bars fit the activity.
		if (statusBarImageView != null) statusBarImageView.setVisibility(View.GONE);

		ActivityUtils.restaurarEncaixeDasBarrasDoSistema(activity);
	}

	@SuppressLint("ServiceCast")
	public static void fecharTeclado(Activity activity){//TEclado
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();

		// With no focused view there is no window token to read, so a new unattached View is
		// created just so getWindowToken can be called without a null check.
		if (view == null) {
			view = new View(activity);
		}

		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Shared listener that uppercases a MyEditText's text when it loses focus; views of other
	 * types are ignored, so attaching it to a plain EditText does nothing.
	 */
	public static View.OnFocusChangeListener onFocusChangeUpper=  new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus && v instanceof MyEditText){
				MyEditText et = (MyEditText) v;
				et.setText(et.getText().toString().toUpperCase());
			}
		}
	};

	/**
	 * True when at least one ASCII letter appears anywhere; accented letters such as "ç" do not
	 * match the class, and a null argument fails inside Pattern.matcher.
	 */
	public static boolean strContemLetras(String str){
		Pattern ptn = Pattern.compile("[a-zA-Z]");
		Matcher mtc = ptn.matcher(str);

		return mtc.find();
	}

	public static double obterAlturaDevice(final Activity ctx){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Height in physical pixels of the default display, returned as a double.
		return displaymetrics.heightPixels;
	}

	public static float convertPixelsToDp(float px){
		Resources resources = MyApplication.getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Dividing by densityDpi/160 converts to density-independent pixels; for example 300 px on
		// a 480 dpi screen gives 300 / 3 = 100 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static void deslogarUsuarioInativoSePrecisar(Activity ctx) {
		// Does nothing unless the forcarLoginOnline preference is true; its default here is false.
		if (!Preferences.getPreferenceAsBoolean(Preferences.Config.forcarLoginOnline, false))
			return;

		// deslogar o usuario ...
		Intent intent = new Intent(ctx, actLogin.class);
		// NEW_TASK plus CLEAR_TASK drop every activity in the task, so the user cannot go back
		// from the login screen into the app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);

		if (isNotEmpty(mensagemMotivoLogoff))
			MyToast.longoComFundoPreto(mensagemMotivoLogoff, Gravity.BOTTOM);
		 else
			MyToast.longoComFundoPreto("Vocï¿½ foi deslogado.", Gravity.BOTTOM);

		mensagemMotivoLogoff = null;
	}

	/**
	 * Verifica se a latitude e longitude fornecidas sÃ£o vÃ¡lidas.
	 * @param latitudeStr A latitude como string.
	 * @param longitudeStr A longitude como string.
	 * @return Um valor booleano, true se a latitude e longitude sÃ£o vÃ¡lidas; false caso contrÃ¡rio.
	 */
	public static boolean isLatLngValida(String latitudeStr, String longitudeStr) {
		// Any parse failure, such as "abc" or "12,5" with a comma, is caught and reported as
		// invalid instead of propagating.
		try {


			if (Util.isEmpty(latitudeStr))
				return false;

			if (Util.isEmpty(longitudeStr))
				return false;

			double latitude = Double.parseDouble(latitudeStr);
			double longitude = Double.parseDouble(longitudeStr);

			LatLng coordenade = new LatLng(latitude, longitude);
			return isLatLngValida(coordenade);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Verifica se as coordenadas fornecidas sÃ£o vÃ¡lidas.
	 * @param coordenade Coordenadas geogrÃ¡ficas a serem validadas.
	 * @return Um valor booleano, true se as coordenadas sÃ£o vÃ¡lidas; false caso contrÃ¡rio.
	 */
	public static boolean isLatLngValida(final LatLng coordenade) {
		if (coordenade == null)
			return false;

		// The exact point (0, 0) is rejected because it is what an unset pair of coordinates would
		// hold.
		if (coordenade.latitude == 0 && coordenade.longitude == 0)
			return false;

		// a latitude fica entre -90 e 90...
		if (coordenade.latitude < -90 || coordenade.latitude > 90)
			return false;

		// a longitude fica entre -180 e 180...
		if (coordenade.longitude < -180 || coordenade.longitude > 180)
			return false;

		return true;
	}

	public static String gerarUId() {
		return UUID.randomUUID().toString();
	}

	public static String removerCaracteresNaoNumerais(final String numeros) {
		// Keeps digits only; "(11) 98765-4321" becomes "11987654321". A null argument throws.
		return numeros.replaceAll("[^0-9]", "");
	}

	public static String removerCaracteresNaoDecimais( String Texto) {

		// Keeps digits, dots and commas, so "R$ 1.234,56" becomes "1.234,56"; no conversion
		// between separators happens.
		String regex = "[^0-9.,]";
		return Texto.replaceAll(regex, "");

	}
	public static String removerCaracteresNaoPermitidosNumEmail(String email) {
		// Mantem apenas letras de a-z (maiuscula ou minuscula), digitos de 0-9, . (ponto), @ (arroba), _ (underscore),
		// - (hifen, traço) e espacos.
		// O codigo aqui retira/remove TODOS os demais caracteres
		String valorFiltrado = email.replaceAll("[^a-zA-Z0-9.@_\\- ]", "");
		return valorFiltrado;
	}

	/**
	 * Se o conteudo for uma latitude ou longitude, entao vamos remover os espacos nas bordas e mantermos so'
	 * numeros, ponto, sinal de adicao e/ou subtracao. Nada mais...
	 * @param conteudo Conteudo de latitude / longitude
	 * @return Strin limpa....
	 */
	public static String parseLatitudeLongitude(String conteudo) {
		if (conteudo == null || conteudo.trim().isEmpty())
			return conteudo;
		// Only null or blank input comes back unchanged; otherwise everything except digits, '.',
		// '+' and '-' is dropped, so " -23.55 S " becomes "-23.55".
		String valorFiltrado = conteudo.replaceAll("[^0-9.+\\-]", "");
		return valorFiltrado;
	}


	/**
	 * Builds the LIKE part of a WHERE clause. Single quotes are doubled before the spaces are
	 * swapped, so "caixa d'agua" with BuscaInicioDescricao on gives " like 'caixa%d''agua%'"
	 * (prefix match); with it off a leading % makes it a contains match.
	 */
	public static String ajustarFiltroBuscaInicioDesc(String edtString){//comandBuscar
		// aspas simples sao duplicadas para nao quebrar o literal SQL
		if (Preferences.getPreferenceAsBoolean(Preferences.Config.BuscaInicioDescricao))
			return  " like '" + FiltroMagico(edtString.replace("'", "''")) + "%'";
		else
			return  " like '%" + FiltroMagico(edtString.replace("'", "''")) + "%'";
	}

	/**
	 * Essa cagada rs ...
	 * É pra trocar todos espaços por % (dando uma de gambi)
	 *
	 * @param edtString Palabra
	 * @return "Parabra com % no lugar dos espaços"
	 */
	public static String FiltroMagico(String edtString){//comandBuscar
		// Each space becomes the SQL wildcard, so "porta branca" matches "porta de madeira
		// branca": the words must appear in order with anything between them.
		return edtString.replace(" ", "%");
	}

	/**
	 * Strips '.', '-' and '/' from both the column (inside SQL) and the search term, so
	 * "123.456.789-00" yields like '12345678900%' and matches whether or not the stored document
	 * is masked.
	 */
	public static String FiltroCpfCnpjSemMascara(String campoBanco, String cpfCnpj) {
		//Essa Função É usada quando o documento está sem máscara no banco mas estamos procurando por ele com máscara; ai essa função da um replace retirando a mascara e procurando por isso
		return " (REPLACE(REPLACE(REPLACE(" + campoBanco + ",'.',''),'-',''),'/','') like '" + FiltroMagico(cpfCnpj.replace(".", "").replace("-", "").replace("/", "").replace("'", "''")) +"%')";
	}

	// Definir a visibilidade de um componente e de seu label
	public static void setVisibilidade(View component, int visiblidade,TextView label){
		// Codes 1, 2 and the default show both views the same way; only 4 calls setEnabled(false),
		// and no branch re-enables, so a view disabled by an earlier call with 4 stays disabled.
		switch(visiblidade){
			case 1: // Obrigatorio
				component.setVisibility(View.VISIBLE);
				label.setVisibility(View.VISIBLE);
				break;
			case 2://NÃ£o obrigatÃ³rio
				label.setVisibility(View.VISIBLE);
				component.setVisibility(View.VISIBLE);
				break;
			case 3://NÃ£o utilizado
				component.setVisibility(View.GONE);
				label.setVisibility(View.GONE);
				break;
			case 4://Somente visualiza - nÃ£o Editavel
				label.setVisibility(View.VISIBLE);
				component.setVisibility(View.VISIBLE);
				component.setEnabled(false);
				break;
			default://O padrÃ£o Ã© "Obrigatorio"
				component.setVisibility(View.VISIBLE);
				label.setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * Requires a logged seller: getVendedorLogado returning null makes getEmail throw. The initial
	 * capacity of 2 is only a hint; the list ends with eight pairs.
	 */
	public static List<NameValuePair> getDefaultPostParameters() {
		Vendedor vendedor = getVendedorLogado();

		List<NameValuePair> postParameters = new ArrayList<NameValuePair>(2);
		postParameters.add(new BasicNameValuePair("IMEI",getAndroidID(MyBaseApplication.getContext())));
		postParameters.add(new BasicNameValuePair("VERSAO_APP",String.valueOf(getVersionCode())));
		postParameters.add(new BasicNameValuePair("dispositivo","android"));

		postParameters.add(new BasicNameValuePair("email",vendedor.getEmail()));
		postParameters.add(new BasicNameValuePair("idVendedor",String.valueOf(vendedor.getIdVendedor())));
		postParameters.add(new BasicNameValuePair("idClienteFennofen",Preferences.getPreference(Preferences.Config.IdClienteFennofen)));
		postParameters.add(new BasicNameValuePair("versaoSistemaOperacional",obterVersaoOS()));
		postParameters.add(new BasicNameValuePair("DataHoraUltimaSincronizacaoComWS",Preferences.getPreference(Preferences.Config.DataHoraFinalSincronizacaoComWS)));

		return postParameters;
	}

	/**
	 * Variant for web service calls that sends the seller's stored password value instead of ids
	 * and the last sync time; each getVendedorLogado call is a separate DAO lookup.
	 */
	public static List<NameValuePair> getDefaultPostParametersWS() {
		List<NameValuePair> postParameters = new ArrayList<>();

		postParameters.add(new BasicNameValuePair("imei",getAndroidID(MyApplication.getContext())));
		postParameters.add(new BasicNameValuePair("email",getVendedorLogado().getEmail()));
		postParameters.add(new BasicNameValuePair("senha_criptografada",getVendedorLogado().getSenha()));
		postParameters.add(new BasicNameValuePair("versao_app",String.valueOf(getVersionCode())));
		postParameters.add(new BasicNameValuePair("dispositivo","android"));
		postParameters.add(new BasicNameValuePair("versaoSistemaOperacional",obterVersaoOS()));

		return postParameters;
	}

	public static String getDefaultPostParametersUrl() {
		// Query string with the same fields as getDefaultPostParametersWS; only email and
		// senha_criptografada go through Uri.encode, the others are appended as they are.
		String parametros = "imei="+getAndroidID(MyApplication.getContext()) + "&";
		parametros += "email="+Uri.encode(getVendedorLogado().getEmail()) + "&";
		parametros += "senha_criptografada="+Uri.encode(getVendedorLogado().getSenha()) + "&";
		parametros += "versao_app="+getVersionCode() + "&";
		parametros += "dispositivo=android&";
		parametros += "versaoSistemaOperacional="+ obterVersaoOS();

		return parametros;
	}

	public static String obterVersaoOS() {
		// Produces text such as "API 33 - version 13".
		return 	String.format("API %d - version %s", Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
	}

	public static boolean isVersaoSdkMaiorQue(int versao) {
		// Strictly greater: on API 30, isVersaoSdkMaiorQue(30) is false and
		// isVersaoSdkMaiorQue(29) is true.
		return Build.VERSION.SDK_INT > versao;
	}


	public static boolean isEmpty(final String str){
		// Besides null and blank, the literal text "null" in any case counts as empty, so "NULL",
		// "Null" and "   " all return true.
		return str == null || str.toUpperCase().equals("NULL") || str.trim().isEmpty();
	}
	public static boolean isEmpty(final List<String> lista){
		return lista == null || lista.isEmpty();
	}

	public static boolean isEmpty(final JSONObject jsonObj){
		return jsonObj == null || jsonObj.length() == 0;
	}
	/**
	 * A missing tag or a null object raises inside the try; the exception is handed to MyException
	 * and the answer is false.
	 */
	public static boolean jsonTagIsJSONArray(final JSONObject jsonObj, final String tag){
		try {
			return jsonObj.get(tag).getClass().equals(JSONArray.class);
		} catch (Exception e) {
			MyException.capturarException(e);
		}
		return false;
	}

	public static boolean jsonTagIsJSONObject(final JSONObject jsonObj, final String tag){
		try {
			// Compares the exact class, so only a value stored as a JSONObject matches; a string
			// holding JSON text does not.
			return jsonObj.get(tag).getClass().equals(JSONObject.class);
		} catch (Exception e) {
			MyException.capturarException(e);
		}
		return false;
	}

	public static boolean isEmpty(final Date date){
		// Date.toString never yields an empty or "null" text, so in practice this is true only for
		// a null date.
		return date == null || isEmpty(date.toString());
	}



	public static boolean isEmpty(final Integer inteiro){
		if (inteiro == null)
			return true;
		// String.valueOf of an Integer is never empty, so this is true only for null; zero counts
		// as filled.
		return isEmpty(String.valueOf(inteiro));
	}

	public static boolean isEmptyOrZero(final Double numero){
		// Null or 0.0 is empty; any other value gives a non-empty string, so the later check
		// returns false.
		if (numero == null || numero == 0){
			return true;
		}
		return isEmpty(String.valueOf(numero));
	}

	public static boolean isEmptyOuZero(final Integer inteiro){
		if (inteiro == null){
			return true;
		}
		if (isEmpty(String.valueOf(inteiro))){
			return true;
		}

		// Unlike isEmpty(Integer), zero is treated as empty here.
		return inteiro == 0;
	}
	public static boolean isNotEmptyOrZero(final Integer inteiro){
		return !isEmptyOuZero(inteiro);
	}

	public static boolean isNotEmptyOrZero(final Double inteiro){
		return !isEmptyOrZero(inteiro);
	}


	public static boolean isNotEmpty(final String str) {
		return !isEmpty(str);
	}

	public static boolean isEquals(final String str1, final String str2){
		// Null-safe equality: two nulls are equal, while null against any text is not equal in
		// either argument order.
		if (str1 == null && str2 == null)
			return true;
		if (str1 != null)
			return str1.equals(str2);
		return false;
	}


	public static boolean isNotEmpty(final Date date){
		return !isEmpty(date);
	}

	public static void InflarCabecalho(final Activity activity, final String titulo) {
		InflarCabecalho(activity, null, titulo);
	}

	/**
	 * Looks the header views up inside cabecalho when given, else in the whole activity; each view
	 * may be missing from the layout and is then skipped.
	 */
	public static void InflarCabecalho(final Activity activity, final View cabecalho, final String titulo) {

		TextView tvTitulo = null;
		TextView tvDeviceID = null;
		TextView tvVersao = null;
		TextView tvVendedor = null;
		ImageView imagemEmpresa = null;

		if (cabecalho != null) {
			tvTitulo = cabecalho.findViewById(R.id.tvTitulo);
			tvDeviceID = cabecalho.findViewById(R.id.tvIdDevice);
			tvVersao = cabecalho.findViewById(R.id.tvVersao);
			tvVendedor = cabecalho.findViewById(R.id.tvVendedor);
			imagemEmpresa = cabecalho.findViewById(R.id.imgLogo);
		} else {
			tvTitulo = activity.findViewById(R.id.tvTitulo);
			tvDeviceID = activity.findViewById(R.id.tvIdDevice);
			tvVersao = activity.findViewById(R.id.tvVersao);
			tvVendedor = activity.findViewById(R.id.tvVendedor);
			imagemEmpresa = activity.findViewById(R.id.imgLogo);
		}

		if(tvTitulo != null)
			tvTitulo.setText(titulo);


		if(tvDeviceID != null){
			tvDeviceID.setVisibility(View.VISIBLE);
			tvDeviceID.setText(getAndroidID(activity));
		}



		if(tvVersao != null){
			tvVersao.setVisibility(View.VISIBLE);
			tvVersao.setText(getDescricaoVersionName());
		}

		Vendedor vendedor = getVendedorLogado();

		if (vendedor != null){
			// A manager sees the seller chosen in idVendedorSelecionado instead of himself, except
			// on actSincronizacao, which always shows the logged seller; if that lookup finds
			// nothing the logged seller stays.
			if (vendedor.isGerente() && !(activity instanceof actSincronizacao) ){
				Vendedor auxVendSelecionado = getVendedorSelecionado();
				if (auxVendSelecionado != null)
					vendedor = auxVendSelecionado;
			}

			if(tvVendedor != null) {
				tvVendedor.setVisibility(View.VISIBLE);
				tvVendedor.setText(vendedor.obterNomeParaCabecalho());
			}
		}

		if(imagemEmpresa != null ){
			imagemEmpresa.setImageDrawable(obterLogotipoDoCabecalho(activity));
		}
	}

	/**
	 * Same lookups as InflarCabecalho, but device id, version and seller are hidden and only the
	 * title and header logo are set.
	 */
	public static void InflarCabecalhoSemInfoVendedor(final Activity activity, final View cabecalho, final String titulo) {

		TextView tvTitulo = null;
		TextView tvDeviceID = null;
		TextView tvVersao = null;
		TextView tvVendedor = null;
		ImageView imagemEmpresa = null;

		if (cabecalho != null) {
			tvTitulo = cabecalho.findViewById(R.id.tvTitulo);
			tvDeviceID = cabecalho.findViewById(R.id.tvIdDevice);
			tvVersao = cabecalho.findViewById(R.id.tvVersao);
			tvVendedor = cabecalho.findViewById(R.id.tvVendedor);
			imagemEmpresa = cabecalho.findViewById(R.id.imgLogo);
		} else {
			tvTitulo = activity.findViewById(R.id.tvTitulo);
			tvDeviceID = activity.findViewById(R.id.tvIdDevice);
			tvVersao = activity.findViewById(R.id.tvVersao);
			tvVendedor = activity.findViewById(R.id.tvVendedor);
			imagemEmpresa = activity.findViewById(R.id.imgLogo);
		}

		if(tvTitulo != null)
			tvTitulo.setText(titulo);


		if(tvDeviceID != null)
			tvDeviceID.setVisibility(View.GONE);

		if(tvVersao != null)
			tvVersao.setVisibility(View.GONE);

		if(tvVendedor != null)
			tvVendedor.setVisibility(View.GONE);

		if(imagemEmpresa != null ){
			imagemEmpresa.setImageDrawable(obterLogotipoDoCabecalho(activity));
		}
	}

	public static void setarLogotipoDaEmpresa(Context ctx, ImageView componenteIV) {
		if(ctx == null || componenteIV == null)
			return;

		try {
			// Drawable.createFromPath gives null when the downloaded logo file is missing or
			// cannot be decoded, and then the bundled logo is used; other errors are passed to
			// MyException and the image is left unchanged.
			Drawable d = Drawable.createFromPath(DirectoryUtils.getArquivoLogoTelaInicial().getAbsolutePath());
			if (d != null)
				componenteIV.setImageDrawable(d);
			else
				componenteIV.setImageDrawable(obterLogotipo(ctx));


		}  catch (Exception ex){
			MyException.capturarException(ex);
		}
	}

	public static Drawable obterLogotipoDoCabecalho(Activity ctx){
		// Always the bundled header logo; the downloaded file used by setarLogotipoDaEmpresa is
		// not consulted here.
		return ctx.getResources().getDrawable(R.drawable.logo_cabecalho);
	}

	public static Drawable obterLogotipo(Context ctx){
		return ctx.getResources().getDrawable(R.drawable.logo);
	}

	public static String ObterUltimaLinhaDoArquivo(String caminho) {

		try {
			File arquivo = new File(caminho);
			RandomAccessFile randomAccessFile = new RandomAccessFile(arquivo, "r");
			// Index of the last byte; the scan walks backward from here to index 0.
			long fileLength = arquivo.length() - 1;
			StringBuilder sb = new StringBuilder();

			// For a file holding "a\nbc\r\n" the final LF and the CR before it are skipped, 'c'
			// and 'b' are collected, the next LF stops the scan, and the result is "bc". An empty
			// file skips the loop and yields "".
			for (long filePointer = fileLength; filePointer != -1; filePointer--) {
				randomAccessFile.seek(filePointer);

				int readByte = randomAccessFile.readByte();

				if (readByte == 0xA) {
					if (filePointer == fileLength) {
						continue;
					}
					else { break;}
				}
				else if (readByte == 0xD) {
					if (filePointer == fileLength - 1) {
						continue;
					}
					else { break;}
				}

				sb.append((char) (readByte & 0xFF));
			}
			// Bytes were kept one per char in reverse; reversing restores their order, and
			// reinterpreting them as ISO-8859-1 bytes decoded as UTF-8 rebuilds multi-byte
			// characters.
			String ultimaLinha = new String(sb.reverse().toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			randomAccessFile.close();
			return ultimaLinha;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an I/O error has been printed, so callers must accept null.
		return null;
	}

	public static int getVersionCode()  {
		// Falls back to 1 when the package lookup fails; the failure itself is discarded.
		int v = 1;
		try {
			v = MyBaseApplication.getContext().getPackageManager().getPackageInfo(
					MyBaseApplication.getContext().getPackageName(), 0).versionCode;
		}catch (Exception ex){
		}
		return v;
	}
	public static String getVersionName()  {
		// Falls back to "0.9" when the package lookup fails.
		String v = "0.9";
		try {
			v =  MyBaseApplication.getContext().getPackageManager().getPackageInfo(
					MyBaseApplication.getContext().getPackageName(), 0).versionName;
		}catch (Exception ex){
		}
		return v;
	}

	public static String getDescricaoVersionName()  {
		String v = "0.9";
		try {
			// Yields text such as "- 2.4.1" for the header; the "0.9" fallback has no leading
			// dash.
			v =  String.format("- %s", MyBaseApplication.getContext().getPackageManager().getPackageInfo(
					MyBaseApplication.getContext().getPackageName(), 0).versionName);
		}catch (Exception ex){
		}
		return v;
	}

	public static void SetarVermelhoVerdePretoEmValores(View context, TextView textview_resultado, double valor) {
		double Resultado = valor;
		// The double goes through its string form into a Float to test for NaN; a NaN result is
		// shown and colored as zero.
		if (Float.isNaN(Float.valueOf(String.valueOf(Resultado)))){
			Resultado = 0;
		}
		textview_resultado.setText(br.com.fennofen.framework.util.Formatacao.FormatarMoeda(Resultado));

		// Zero is black, positive green and negative red, after the value has been formatted as
		// currency.
		if (Resultado == 0) {
			textview_resultado.setTextColor(context.getResources().getColor(R.color.black));
		} else if (Resultado > 0){
			textview_resultado.setTextColor(context.getResources().getColor(R.color.verde));
		} else if (Resultado< 0){
			textview_resultado.setTextColor(context.getResources().getColor(R.color.vermelho));
		}
	}

	public static int getColorWrapper(Context context, int id) {
		return context.getColor(id);
	}

	public static String obterMascaraCpfCnpj(final String cpfCnpj) {
		if(isEmpty(cpfCnpj))
			return "";

		// More than 11 cleaned characters means a CNPJ, possibly alphanumeric; otherwise only
		// digits are kept and formatted as a CPF.
		String documento = ValidadorCnpjAlfanumerico.limpar(cpfCnpj);

		if (documento.length() > 11)
			return FormatarCNPJ(documento);
		else {
			documento = removerCaracteresNaoNumerais(documento);
			return FormatarCPF(documento);
		}
	}

	private static String FormatarCNPJ(final String cnpj) {
		return formatarCnpjAlfanumerico(cnpj);
	}

	private static String FormatarCPF(String cpf) {
		String documento = cpf;
		// Left-pads with zeros to 11 digits before masking: "1234567890" becomes "01234567890" and
		// then "012.345.678-90".
		while (documento.length() < 11){
			documento = "0" + documento;
		}

		return new SimpleMaskFormatter("NNN.NNN.NNN-NN").format(documento);
	}

	/**
	 * Formata um CNPJ alfanumérico com máscara visual
	 * @param cnpj CNPJ (com ou sem máscara)
	 * @return CNPJ formatado: XX.XXX.XXX/XXXX-XX
	 */
	public static String formatarCnpjAlfanumerico(String cnpj) {
		// 1. Limpar entrada
		String limpo = ValidadorCnpjAlfanumerico.limpar(cnpj);

		// 2. Limitar a 14 caracteres
		if (limpo.length() > 14) {
			// Characters beyond 14 are dropped before masking.
			limpo = limpo.substring(0, 14);
		}

		// 3. Adicionar máscara por posição
		StringBuilder formatado = new StringBuilder();
		for (int i = 0; i < limpo.length(); i++) {
			// Separators go before positions 2, 5, 8 and 12, so "12ABC34501DE35" becomes
			// "12.ABC.345/01DE-35"; shorter input gets only the separators its length reaches.
			if (i == 2 || i == 5) {
				formatado.append('.');
			} else if (i == 8) {
				formatado.append('/');
			} else if (i == 12) {
				formatado.append('-');
			}
			formatado.append(limpo.charAt(i));
		}

		return formatado.toString();
	}

	@SuppressLint({"HardwareIds", "ServiceCast"})
	public static String getAndroidID(Context context) {
		// The id is read from the system once and then cached in preferences, so later calls
		// return the stored value.
		String androidId = Preferences.getPreference(Preferences.Config.IdentificadorDaAplicacao);
		if (isNotEmpty(androidId))
			return androidId;

		ContentResolver cr = context.getContentResolver();

		androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

		Preferences.SavePreference(Preferences.Config.IdentificadorDaAplicacao, androidId);

		return androidId;
	}

	public static boolean TemConexaoInternet(Context context) {
		ConnectivityManager conectivtyManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conectivtyManager == null)
			return false;

		NetworkInfo activeNetwork = conectivtyManager.getActiveNetworkInfo();

		// True only when a network is active and connected; a missing ConnectivityManager counts
		// as offline.
		return  activeNetwork != null && activeNetwork.isConnected() ;
	}

	public static void PreencheCodigoDescricao(Button pBtnCodigo, Button pBtnDescricao, Intent data) {
		pBtnCodigo.setText(data.getStringExtra("codigo"));
		// Expects the "codigo" and "descricao" extras from the picker result; the description
		// button shows both as "code - description".
		pBtnDescricao.setText((String.format("%s - %s", data.getStringExtra("codigo"), data.getStringExtra("descricao"))));
	}

	public static Vendedor getVendedorSelecionado(){
		// May return null when no seller has the stored id; callers such as obterVersaoOS's
		// neighbours dereference the result directly.
		return VendedorDAO.getInstance().FindOneById(Preferences.getPreferenceAsInt(Preferences.Config.idVendedorSelecionado));
	}

	public static Vendedor obterVendedorParaFiltros() {
		Vendedor vendedor = getVendedorSelecionado();
		if (vendedor.isVendedorTODOS())
			vendedor = getVendedorLogado();

		return vendedor;
	}

	public static Vendedor getVendedorLogado(){
		return VendedorDAO.getInstance().FindOneById(Preferences.getPreferenceAsInt(Preferences.Config.idVendedor));
	}

	public static boolean vendedorSelecionadoDiferenteDeLogado(){
		// Only managers can pick another seller, so for anyone else the answer is false without
		// reading the selection.
		if (!getVendedorLogado().isGerente())
			return false;
		return !Objects.equals(getVendedorLogado().getCodigo(), getVendedorSelecionado().getCodigo());
	}

	public static ClienteFennofen getClienteFennofen() {
		return MyApplication.getClienteFennofen();
	}

	public static void ValidarPreenchimentoBotao(MyButton btnComponente, String Mensagem) throws ERequiredException {
		// Blank text, including spaces only, moves focus to the button before throwing, so the
		// user lands on the field to fix.
		if (btnComponente.getText().toString().trim().isEmpty()){
			btnComponente.requestFocus();
			throw new ERequiredException(Mensagem);
		}
	}

	public static Double adicionaPontuacaoDuasCasas(String valor) {
		
		//banco salva faturamento da on line sem ponto, comõs e sepadores decimais 
		//oq causa problemas div 0 no celular, pq fica faturamento um milhão de reais e media um bilhões de reais
		//então este método adiciona os pontos de forma generica
		int lengthString= valor.length();
		// The server stores these amounts without separators, so the last two characters are taken
		// as cents: "123456" becomes 1234.56. Input shorter than two characters throws outside the
		// try; only a parse failure returns null.
		String doubleCasa= valor.substring(lengthString-2,lengthString);
		String valorSemCasas= valor.substring(0,lengthString-2);
		try {
			return Double.parseDouble(valorSemCasas + "." + doubleCasa);
		} catch (Exception e) {
			return null;
		}
	}

	public static void ValidarPreenchimentoCampo(MyEditText edtComponent, String Mensagem) throws ERequiredException {
		// Same rule as ValidarPreenchimentoBotao: focus moves to the field, then
		// ERequiredException carries the message.
		if (edtComponent.getText().toString().trim().isEmpty()){
			edtComponent.requestFocus();
			throw new ERequiredException(Mensagem);
		}
	}

	public static void ShowDialog(final Context ctx, final DialogInterface.OnClickListener listenerYes, final String txtYes,
								  final DialogInterface.OnClickListener listenerNo, final String txtNo, final String titulo, final String mensagem){
		if (ctx == null)
			return;

		final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		// titulo must not be null; blank titles simply leave the dialog without a title.
		if(!titulo.trim().isEmpty()) {
			builder.setTitle(titulo);
		}

		builder.setMessage(mensagem).setCancelable(false);

		builder.setPositiveButton(txtYes, listenerYes);

		// Without a listener the negative button still appears and only closes the dialog.
		if (listenerNo != null)
			builder.setNegativeButton(txtNo, listenerNo);
		else
			builder.setNegativeButton(txtNo, (dialog, id) -> {});

		// ctx must be an Activity or this cast throws; showing a dialog over a finishing activity
		// would fail, so it is skipped.
		if (!((Activity) ctx).isFinishing()) {
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public static String getNomeVersao(){
		// Joins the localized version text with the environment name.
		String texto = String.format("%s - %s", RString.obter(R.string.versao_x, InfoApp.getVersionName()), getNomeAmbiente()) ;
		return texto;
	}

	public static String getNomeAmbiente() {
		return Consts.STR_AMBIENTE_PRODUCAO;
	}

	public static boolean isTelaGrandeNaHorizontal(Context ctx) {
		Configuration configuration = ctx.getResources().getConfiguration();
		// LARGE or bigger by the screen-size mask, and in landscape orientation; both must hold.
		boolean isLargeScreen = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean isLandscape = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		return isLargeScreen && isLandscape;
	}

	public static void ExibirBannerPromocional(Context ctx) throws Exception {
		// The banner opens only when its file exists and the client record says the display period
		// is on.
		if (!DirectoryUtils.getArquivoBannerPromocional().exists() || !getClienteFennofen().isPeriodoParaExibicaoBanner()){
			return;
		}
		Intent intent = new Intent(ctx, actMyImageView.class);
		// The File object itself is passed as a Serializable extra, not its path.
		intent.putExtra("arquivo", DirectoryUtils.getArquivoBannerPromocional());
		intent.putExtra("titulo", RString.obter(R.string.BannerPromocional));
		ctx.startActivity(intent);
	}
   public static String ConcatenadorTexto(String Texto){
	   
	   //se for vazi retorna sem nada
	  if(isEmpty(Texto))
		  return "";
	   
	   //Concatenador de Strings que retona pe. 12345,12346 como '12345', '12346', para usar no SQl de vários itens
	 String Retorno = "";  
	  // Quotes are removed before splitting so they are not doubled: "12345,'x',,6" becomes
	  // "'12345', 'x', '6'", with empty pieces skipped.
	  String AspasRemovida = Texto.replaceAll("'","");
	  String[] ArrayNumeros = AspasRemovida.split(",");
	  for(String Valores: ArrayNumeros){//Concatenar valor de item em item usando um for para adicionar o valor a String  para cada item do array "ArrayNumeros"
		  if(!isEmpty(Valores)) {
			  Retorno = Retorno + (String.format("'%s', ", Valores.trim()));
		  }
	  }

	   //retira ultima virgula
	   if (Retorno.toString().length() > 0)
	   return Retorno.toString().substring(0, Retorno.toString().length() - 2);
	   else
	   return "";
   }

	public static String[] converterStringEmArray(String origem, String separador ) {
     	if (Util.isEmpty(origem))
     		return new String[0];
		
		// The separator is a regular expression, so "." or "|" must be escaped by the caller.
		return origem.split(separador);
	}

	public static String Implode(String Separador, Object[] ObjetArray) {
		String Retorno= "";
		if (ObjetArray== null) {
			return "";
		} else if (ObjetArray.length== 0) {
			return "";
		} else{
			for (Object value : ObjetArray) {
				// Each value gets the separator plus a space, and the final one is cut:
				// Implode(",", [a, b]) gives "a, b". A null element throws.
				Retorno= Retorno + value.toString() + Separador + " ";
			}
			int ultimoValor= Separador.length()+ 1;
			return Retorno.substring(0, Retorno.length()- ultimoValor);
		}
	}

	public static String obterListaValoresParaSql(List<String> list) {
		if (list == null)
			return "";
		if (list.isEmpty())
			return "";

		String listaFiltro = "";
		for (String valor : list) {
			// Quotes inside values are doubled for SQL; ["a", "o'b"] becomes "'a', 'o''b'", and a
			// null value becomes the unquoted text 'null' inside quotes.
			listaFiltro += String.format("'%s', ", valor == null ? null : valor.replace("'", "''"));
		}

		if (listaFiltro.isEmpty())
			return "";

		// Cuts from the last comma, which is always the one added after the final value.
		listaFiltro = listaFiltro.substring(0, listaFiltro.lastIndexOf(","));
		return listaFiltro;
	}

	public static String obterListaValoresParaSqlInteger(List<Integer> list) {
		if (list == null)
			return "";
		if (list.isEmpty())
			return "";

		String listaFiltro = "";
		for (Integer valor : list) {
			// Integers are quoted too: [1, 2] becomes "'1', '2'".
			listaFiltro += String.format("'%s', ", valor);
		}

		if (listaFiltro.isEmpty())
			return "";

		listaFiltro = listaFiltro.substring(0, listaFiltro.lastIndexOf(","));
		return listaFiltro;
	}

	public static void SolicitarAtivacaoGPS(final Context context, String motivoUtilizacao) {
		String utilizacaoPadrao = RString.obter(R.string.utilizacao);
		// A blank reason uses the default text, but a null reason throws.
		final String utilizacao = motivoUtilizacao.isEmpty()? utilizacaoPadrao: motivoUtilizacao;

	      	final String mensagem = String.format("%s %s\r\n%s", String.format(RString.obter(R.string.configuracao_necessario_ativacao_gps), utilizacao), 
					RString.obter(R.string.entre_contato_empresa), RString.obter(R.string.deseja_ativar_gps));
	
	      	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
	      	builder.setTitle(RString.obter(R.string.necessario_ativar_gps));
	      	builder.setMessage(mensagem).setCancelable(false);
	
	      	// "Yes" opens the system location settings and expects a result in the calling
	      	// activity; "No" closes the dialog and finishes that activity. context must be an
	      	// Activity.
	      	builder.setPositiveButton(RString.obter(R.string.Sim), (dialog, id) -> ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 65000));
	
	      	builder.setNegativeButton(RString.obter(R.string.Nao), (dialog, id) -> {
				  dialog.dismiss();
				  ((Activity) context).finish();
			});
	
	      	AlertDialog alert = builder.create();
	      	alert.show();
      }

	public static boolean VerificaSeStrigEInteriro(String Texto){

		try{
			// True only when Integer.parseInt accepts the text: "42" passes, while "4.2", " 42"
			// and "3000000000" (beyond int range) fail.
			Integer.parseInt(Texto);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public static Date getDataHora00(Date data){

		Calendar calendario = Calendar.getInstance();

		// Null is returned unchanged.
		if (data == null)
			return data;

		calendario.setTime(data);

		// AM with HOUR 0 gives midnight; together with the cleared minutes, seconds and
		// milliseconds the date is moved to the start of its day.
		calendario.set(Calendar.AM_PM, Calendar.AM);
		calendario.set(Calendar.HOUR, 0);
		calendario.set(Calendar.MINUTE, 0);
		calendario.set(Calendar.SECOND, 0);
		calendario.set(Calendar.MILLISECOND, 0);

		return  calendario.getTime();
	}

	public static Date getDataHora23(Date data){

		Calendar calendario = Calendar.getInstance();

		// Null is returned unchanged.
		if (data == null)
			return data;

		calendario.setTime(data);

		calendario.set(Calendar.AM_PM, Calendar.AM);
		calendario.set(Calendar.HOUR, 23);
		calendario.set(Calendar.MINUTE, 59);
		calendario.set(Calendar.SECOND, 59);

		return  calendario.getTime();

	}

	public static void aguardar(long segundos){
		try{
			// Blocks the calling thread for the given number of seconds; an interruption is
			// swallowed and the method just returns early.
			Thread.sleep(segundos*1000);
		}catch (Exception ex){
		}
	}

	//region .CODE.
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images already within the requested size keep the factor 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				// Example: a 4000x3000 image with 1000x750 requested has halves 2000x1500; factor
				// 1 passes, giving 2; 1000 is not above 1000, so the result is 2.
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	//endregion

	public static void fecharProgressDialog(final Context context, final ProgressDialog progressDialog) {
		// Non-Activity contexts and finishing activities are skipped, since dismissing a dialog
		// then could fail.
		if (!(context instanceof Activity))
			return;
		
		if (((Activity) context).isFinishing()){
			return;
		} else {
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}

	public static void exibirProgressDialog(ProgressDialog progressDialog) {
		// Shows only a non-null dialog that is not already visible, so repeated calls do not
		// stack.
		if (progressDialog != null )
			if (!progressDialog.isShowing())
				progressDialog.show();
	}

	public static void organizarListaPorArquivoMaisRecente(final List<File> listaImagens) {
		// In-place insertion-style sort by lastModified in descending order, leaving the newest
		// file at index 0; the inner loop runs all the way down on every pass.
		for (int i= 1; i< listaImagens.size(); i++) {

			for (int j= i; j> 0; j--) {
				if (listaImagens.get(j).lastModified() > listaImagens.get(j- 1).lastModified()) {

					File arquivoAux= listaImagens.get(j);
					listaImagens.set(j, listaImagens.get(j- 1));
					listaImagens.set(j- 1, arquivoAux);

				}
			}
		}
	}

	public static String converterDoubleExatoParaIntegerEmString(double valorQueRecebi) {
		if (isEmpty(String.valueOf(valorQueRecebi)))
			return "0";

		// Whole values lose the decimal part, so 5.0 becomes "5" while 5.5 stays "5.5".
		if ((valorQueRecebi % 1) == 0) {
			return String.valueOf((int) valorQueRecebi);
		} else {
			return String.valueOf(valorQueRecebi);

		}
	}

	public static boolean isStringAnJSONArray(String strJSon) {

		try {
			// Success of parsing as a JSONArray is the only test; any failure, including null
			// input, yields false.
			new JSONArray(strJSon);
		} catch (Exception exception) {
			return false;
		}
		return true;
	}

	public static boolean isAplicativoInstalado(String nomePacote, Activity act) {
		try {
			// The package manager throws NameNotFoundException when the package is not installed,
			// which maps to false.
			act.getPackageManager().getPackageInfo(nomePacote, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean temWhatsappInstalado(Activity act) {
		return Util.isAplicativoInstalado("com.whatsapp", act);
	}

	public static boolean temWhatsappBusinessInstalado(Activity act) {
		return Util.isAplicativoInstalado("com.whatsapp.w4b", act);
	}

	public static void copiarParaClipboard(Context ctx, String str) {
		ClipboardManager clipMan = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);

		// The text is copied with a fixed label, and a short toast confirms the copy.
		ClipData clipData = ClipData.newPlainText("label", str );
		clipMan.setPrimaryClip(clipData);

		MyToast.rapidoComFundoPreto(RString.obter(R.string.copiado), Gravity.BOTTOM);
	}
}
