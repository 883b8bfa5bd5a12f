/**
 * The program's texts. Each table holds one entry per language, in the order of
 * CCalendarK700.localeCodes: en, da, fr, de, es, it, ru. CCalendarK700.localize picks the entry.
 */
public class StringKeys {

	/**
	 * Every table in this class must keep exactly seven entries, one per language. A table one
	 * entry short would throw ArrayIndexOutOfBoundsException for the last language. A translation
	 * missing from the middle would shift each later language onto its neighbour's text.
	 */
	public static final String[] itemCalendar = { "Calendar", "Kalender", "Calendrier", "Kalender", "Calendario", "Calendario", "Календарь" };

	/**
	 * The Settings paragraph of helpText names the same screen in each language, so renaming an
	 * entry here means rewording that paragraph too.
	 */
	public static final String[] itemSettings = { "Settings", "Indstillinger", "Réglages", "Einstellungen", "Ajustes", "Impostazioni", "Настройки" };

	/**
	 * Paired with helpText below, which holds the body of the help screen.
	 */
	public static final String[] itemHelp = { "Help", "Hjælp", "Aide", "Hilfe", "Ayuda", "Aiuto", "Помощь" };

	/**
	 * Paired with aboutText below. The Italian entry is the short "Info" rather than a literal
	 * translation.
	 */
	public static final String[] itemAbout = { "About", "Om", "À propos", "Über", "Acerca de", "Info", "О программе" };

	/**
	 * This is the one-word label. exitPrompt below holds the question, and yesLabel and noLabel
	 * hold its two answers.
	 */
	public static final String[] exitLabel = { "Exit", "Afslut", "Quitter", "Beenden", "Salir", "Esci", "Выход" };

	/**
	 * Each language's helpText spells this key with the same word as here: select, vælg, choisir,
	 * Wählen, elegir, scegli, выбор. Changing an entry here therefore means rewording that
	 * language's help text as well.
	 */
	public static final String[] selectLabel = { "Select", "Vælg", "Choisir", "Wählen", "Elegir", "Scegli", "Выбор" };

	/**
	 * The Settings paragraph of helpText says the right soft key saves and goes back, so the save
	 * and back wording should stay in step with it.
	 */
	public static final String[] saveLabel = { "Save", "Gem", "Enregistrer", "Speichern", "Guardar", "Salva", "Сохранить" };

	public static final String[] backLabel = { "Back", "Tilbage", "Retour", "Zurück", "Atrás", "Indietro", "Назад" };

	/**
	 * languageNames below has eight entries because "Auto" sits at index 0. An index into it is
	 * therefore one more than the matching index into these seven-entry tables. For example,
	 * English is languageNames[1] but entry 0 here.
	 */
	public static final String[] languageLabel = { "Language", "Sprog", "Langue", "Sprache", "Idioma", "Lingua", "Язык" };

	/**
	 * The Settings paragraph of helpText says left/right or 4/6 choose a day, which is the row
	 * this label names.
	 */
	public static final String[] daysLabel = { "Days", "Dage", "Jours", "Tage", "Días", "Giorni", "Дни" };

	/**
	 * Each translation follows its own punctuation: French puts a space before "?", and Spanish
	 * opens with "¿".
	 */
	public static final String[] exitPrompt = { "Exit now?", "Afslut nu?", "Quitter ?", "Jetzt beenden?", "¿Salir ahora?", "Uscire ora?", "Выйти?" };

	public static final String[] yesLabel = { "Yes", "Ja", "Oui", "Ja", "Sí", "Sì", "Да" };

	public static final String[] noLabel = { "No", "Nej", "Non", "Nein", "No", "No", "Нет" };

	/**
	 * Each entry is one string built from four lines joined by \n, in the fixed order Menu, Month,
	 * Day list, Settings. These lines describe the key bindings, including 1/3 for months, 0, 7/9
	 * and *. If a key handler changes, all seven entries need the same edit. The Russian entry
	 * uses " - " between a key and its action instead of a verb.
	 */
	public static final String[] helpText = {
			"Menu: up/down or 2/8 move, select, fire or 5 opens, the right soft key exits.\n"
					+ "Month: the arrows move the day, 1/3 previous/next month, 0 day marker, 7/9 month picture, * compact view, select opens the day, the right soft key goes back to the menu.\n"
					+ "Day list: up/down or 2/8 move, left/right choose Edit or Delete, select adds, edits or deletes, the right soft key goes back.\n"
					+ "Settings: up/down choose the row, left/right or 4/6 choose a day, select changes, the right soft key saves and goes back.",
			"Menu: op/ned eller 2/8 flytter, vælg, fire eller 5 åbner, højre valgtast afslutter.\n"
					+ "Måned: pilene flytter dagen, 1/3 forrige/næste måned, 0 dagsmærke, 7/9 månedens billede, * kompakt visning, vælg åbner dagen, højre valgtast går tilbage til menuen.\n"
					+ "Dagsliste: op/ned eller 2/8 flytter, venstre/højre vælger Ret eller Slet, vælg tilføjer, retter eller sletter, højre valgtast går tilbage.\n"
					+ "Indstillinger: op/ned vælger rækken, venstre/højre eller 4/6 vælger en dag, vælg ændrer, højre valgtast gemmer og går tilbage.",
			"Menu : haut/bas ou 2/8 déplacent, choisir, feu ou 5 ouvre, la touche droite quitte.\n"
					+ "Mois : les flèches déplacent le jour, 1/3 mois précédent/suivant, 0 marque du jour, 7/9 image du mois, * vue compacte, choisir ouvre le jour, la touche droite revient au menu.\n"
					+ "Liste du jour : haut/bas ou 2/8 déplacent, gauche/droite choisissent Modifier ou Supprimer, choisir ajoute, modifie ou supprime, la touche droite revient.\n"
					+ "Réglages : haut/bas choisissent la ligne, gauche/droite ou 4/6 choisissent un jour, choisir change, la touche droite enregistre et revient.",
			"Menü: auf/ab oder 2/8 bewegen, Wählen, Feuer oder 5 öffnet, die rechte Softtaste beendet.\n"
					+ "Monat: die Pfeile bewegen den Tag, 1/3 voriger/nächster Monat, 0 Tagesmarke, 7/9 Monatsbild, * kompakte Ansicht, Wählen öffnet den Tag, die rechte Softtaste führt zum Menü zurück.\n"
					+ "Tagesliste: auf/ab oder 2/8 bewegen, links/rechts wählen Ändern oder Löschen, Wählen fügt hinzu, ändert oder löscht, die rechte Softtaste führt zurück.\n"
					+ "Einstellungen: auf/ab wählen die Zeile, links/rechts oder 4/6 wählen einen Tag, Wählen ändert, die rechte Softtaste speichert und führt zurück.",
			"Menú: arriba/abajo o 2/8 mueven, elegir, fuego o 5 abre, la tecla derecha sale.\n"
					+ "Mes: las flechas mueven el día, 1/3 mes anterior/siguiente, 0 marca del día, 7/9 imagen del mes, * vista compacta, elegir abre el día, la tecla derecha vuelve al menú.\n"
					+ "Lista del día: arriba/abajo o 2/8 mueven, izquierda/derecha eligen Editar o Borrar, elegir añade, edita o borra, la tecla derecha vuelve.\n"
					+ "Ajustes: arriba/abajo eligen la fila, izquierda/derecha o 4/6 eligen un día, elegir cambia, la tecla derecha guarda y vuelve.",
			"Menu: su/giù o 2/8 spostano, scegli, fuoco o 5 apre, il tasto destro esce.\n"
					+ "Mese: le frecce spostano il giorno, 1/3 mese precedente/successivo, 0 segno del giorno, 7/9 immagine del mese, * vista compatta, scegli apre il giorno, il tasto destro torna al menu.\n"
					+ "Elenco del giorno: su/giù o 2/8 spostano, sinistra/destra scelgono Modifica o Elimina, scegli aggiunge, modifica o elimina, il tasto destro torna indietro.\n"
					+ "Impostazioni: su/giù scelgono la riga, sinistra/destra o 4/6 scelgono un giorno, scegli cambia, il tasto destro salva e torna indietro.",
			"Меню: вверх/вниз или 2/8 - перемещение, выбор, центр или 5 - открыть, правая клавиша - выход.\n"
					+ "Месяц: стрелки двигают день, 1/3 - прошлый/следующий месяц, 0 - метка дня, 7/9 - картинка месяца, * - компактный вид, выбор открывает день, правая клавиша - в меню.\n"
					+ "Список дня: вверх/вниз или 2/8 - перемещение, влево/вправо - Изменить или Удалить, выбор добавляет, изменяет или удаляет, правая клавиша - назад.\n"
					+ "Настройки: вверх/вниз - строка, влево/вправо или 4/6 - день, выбор меняет, правая клавиша сохраняет и возвращает." };

	/**
	 * Each entry has three lines separated by \n: a title, a version line and a description. The
	 * version number is written out in all seven entries, so a new version must be edited in each
	 * one.
	 */
	public static final String[] aboutText = {
			"Month calendar\nVersion 1.0.0\nA calendar for MIDP 2.0 phones: day markers, a picture for each month, notes, events and appointments, all kept on the phone.",
			"Månedskalender\nVersion 1.0.0\nEn kalender til MIDP 2.0-telefoner: dagsmærker, et billede til hver måned, noter, begivenheder og aftaler, alt gemt på telefonen.",
			"Calendrier mensuel\nVersion 1.0.0\nUn calendrier pour téléphones MIDP 2.0 : marques de jour, une image par mois, notes, événements et rendez-vous, tous gardés sur le téléphone.",
			"Monatskalender\nVersion 1.0.0\nEin Kalender für MIDP-2.0-Telefone: Tagesmarken, ein Bild für jeden Monat, Notizen, Ereignisse und Termine, alles auf dem Telefon gespeichert.",
			"Calendario mensual\nVersión 1.0.0\nUn calendario para teléfonos MIDP 2.0: marcas de día, una imagen por mes, notas, eventos y citas, todo guardado en el teléfono.",
			"Calendario mensile\nVersione 1.0.0\nUn calendario per telefoni MIDP 2.0: segni del giorno, un'immagine per ogni mese, note, eventi e appuntamenti, tutto salvato sul telefono.",
			"Календарь на месяц\nВерсия 1.0.0\nКалендарь для телефонов MIDP 2.0: метки дней, картинка для каждого месяца, заметки, события и встречи, всё хранится в телефоне." };

	/**
	 * The Danish and French entries match the English word "Note", so entries 0 to 2 are the same
	 * text.
	 */
	public static final String[] NOTE = { "Note", "Note", "Note", "Notiz", "Nota", "Nota", "Заметка" };

	/**
	 * Only the Spanish and Russian entries differ from the English one. The Russian "ОК" is
	 * written in Cyrillic letters, so it is not equal to the Latin "OK" as a Java String.
	 */
	public static final String[] OK = { "OK", "OK", "OK", "OK", "Aceptar", "OK", "ОК" };

	/**
	 * Pairs with OK as the second answer a form offers.
	 */
	public static final String[] CANCEL = { "Cancel", "Annuller", "Annuler", "Abbrechen", "Cancelar", "Annulla", "Отмена" };

	/**
	 * EVENT, NOTE and APPOINTMENT are the three kinds of item that aboutText lists as kept on the
	 * phone.
	 */
	public static final String[] EVENT = { "Event", "Begivenhed", "Événement", "Ereignis", "Evento", "Evento", "Событие" };

	/**
	 * Despite the field name, every entry reads as "Repeat" or its translation. ONCE, WEEKLY,
	 * MONTHLY and YEARLY below are the four texts that go with it.
	 */
	public static final String[] CATEGORY = { "Repeat", "Gentag", "Répétition", "Wiederholung", "Repetir", "Ripeti", "Повтор" };

	/**
	 * The Danish entry carries an accented "É" in "Én", so fonts must cover Latin-1 letters as
	 * well as Cyrillic.
	 */
	public static final String[] ONCE = { "Once", "Én gang", "Une fois", "Einmalig", "Una vez", "Una volta", "Однократно" };

	/**
	 * French, unlike the other languages, uses a two-word phrase for WEEKLY, MONTHLY and YEARLY.
	 */
	public static final String[] WEEKLY = { "Weekly", "Ugentlig", "Chaque semaine", "Wöchentlich", "Semanal", "Settimanale", "Еженедельно" };

	public static final String[] MONTHLY = { "Monthly", "Månedlig", "Chaque mois", "Monatlich", "Mensual", "Mensile", "Ежемесячно" };

	public static final String[] YEARLY = { "Yearly", "Årlig", "Chaque année", "Jährlich", "Anual", "Annuale", "Ежегодно" };

	/**
	 * ICON and NO_ICON are a pair. NO_ICON is the text offered when there is no icon, and ICON
	 * labels the choice itself.
	 */
	public static final String[] ICON = { "Icon", "Ikon", "Icône", "Symbol", "Icono", "Icona", "Значок" };

	public static final String[] NO_ICON = { "No icon", "Intet ikon", "Sans icône", "Kein Symbol", "Sin icono", "Nessuna icona", "Без значка" };

	/**
	 * APPOINTMENT goes with START, END and TIME_ERROR, the only texts here that name a start and
	 * an end.
	 */
	public static final String[] APPOINTMENT = { "Appointment", "Aftale", "Rendez-vous", "Termin", "Cita", "Appuntamento", "Встреча" };

	public static final String[] START = { "Start", "Start", "Début", "Beginn", "Inicio", "Inizio", "Начало" };

	public static final String[] END = { "End", "Slut", "Fin", "Ende", "Fin", "Fine", "Конец" };

	/**
	 * The message states the rule that the start must not come after the end. Each translation
	 * says the same thing, so a changed rule means changing all seven.
	 */
	public static final String[] TIME_ERROR = { "The start is after the end", "Start er efter slut", "Le début est après la fin", "Der Beginn liegt nach dem Ende", "El inicio es posterior al fin", "L'inizio è dopo la fine", "Начало позже конца" };

	/**
	 * OPEN and MENU are short enough to fit a soft-key label in every language.
	 */
	public static final String[] OPEN = { "Open", "Åbn", "Ouvrir", "Öffnen", "Abrir", "Apri", "Открыть" };

	public static final String[] MENU = { "Menu", "Menu", "Menu", "Menü", "Menú", "Menu", "Меню" };

	/**
	 * The Day list paragraph of helpText says left/right choose Edit or Delete, using the same
	 * words as EDIT and DELETE in each language.
	 */
	public static final String[] EDIT = { "Edit", "Ret", "Modifier", "Ändern", "Editar", "Modifica", "Изменить" };

	public static final String[] DELETE = { "Delete", "Slet", "Supprimer", "Löschen", "Borrar", "Elimina", "Удалить" };

	/**
	 * The German entry is "Neu" rather than a verb. The Day list paragraph of helpText still says
	 * "fügt hinzu" for adding, so the two German wordings differ.
	 */
	public static final String[] ADD = { "Add", "Tilføj", "Ajouter", "Neu", "Añadir", "Aggiungi", "Добавить" };

	// Sunday first: grid column 0 is Sunday.
	public static final String[][] dayNames = {
			{ "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" },
			{ "Sø", "Ma", "Ti", "On", "To", "Fr", "Lø" },
			{ "Di", "Lu", "Ma", "Me", "Je", "Ve", "Sa" },
			{ "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa" },
			{ "Do", "Lu", "Ma", "Mi", "Ju", "Vi", "Sá" },
			{ "Do", "Lu", "Ma", "Me", "Gi", "Ve", "Sa" },
			{ "Вс", "Пн", "Вт", "Ср", "Чт", "Пт", "Сб" } };

	// January first, as Calendar.MONTH.
	public static final String[][] MONTHS = {
			{ "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" },
			{ "Januar", "Februar", "Marts", "April", "Maj", "Juni", "Juli", "August", "September", "Oktober", "November", "December" },
			{ "Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août", "Septembre", "Octobre", "Novembre", "Décembre" },
			{ "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember" },
			{ "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" },
			{ "Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio", "Giugno", "Luglio", "Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre" },
			{ "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь" } };

	// Index 0 is the device language; then the seven languages by their own names.
	public static final String[] languageNames = { "Auto", "English", "Dansk", "Français", "Deutsch", "Español", "Italiano", "Русский" };
}
