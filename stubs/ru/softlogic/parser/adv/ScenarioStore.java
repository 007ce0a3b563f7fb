// Stand-in for the maker's scenario parser: the advanced scenarios of the services.
package ru.softlogic.parser.adv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.AdvancedScreenDescription;
import ru.softlogic.input.model.advanced.Scenario;
import ru.softlogic.input.model.advanced.actions.Action;
import ru.softlogic.input.model.advanced.actions.ActionElement;
import ru.softlogic.input.model.advanced.actions.ActionMap;
import ru.softlogic.input.model.advanced.actions.conditional.Case;
import ru.softlogic.input.model.advanced.actions.conditional.Condition;
import ru.softlogic.input.model.advanced.actions.conditional.If;
import ru.softlogic.input.model.advanced.actions.conditional.Switch;
import ru.softlogic.input.model.advanced.actions.dialog.DialogAction;
import ru.softlogic.input.model.advanced.actions.hdw.HardwareCall;
import ru.softlogic.input.model.advanced.actions.request.DefaultOnlineRequest;
import ru.softlogic.input.model.advanced.actions.simple.EnvCall;
import ru.softlogic.input.model.advanced.actions.simple.Goto;
import ru.softlogic.input.model.advanced.actions.simple.Modify;
import ru.softlogic.input.model.advanced.actions.simple.OpenService;
import ru.softlogic.input.model.advanced.actions.simple.Set;
import ru.softlogic.parser.FormXml;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.Store;

/**
 * The scenario of service code N is dir/N_ll.xml for language ll, else dir/N.xml; then the same
 * names in the second folder. &lt;slave file/&gt; names further files (beside the scenario) whose
 * screens are added by {@link Scenario#loadSlave()}. Parsed scenarios are kept until clear().
 */
public class ScenarioStore implements Store {

	private static final Logger log = Logger.getLogger(ScenarioStore.class);

	private final File dir;
	private final File secondDir;
	private final Map<String, Scenario> cache = new ConcurrentHashMap<>();

	public ScenarioStore(File dir, File secondDir) {
		this.dir = dir;
		this.secondDir = secondDir;
	}

	public Scenario getScenario(short code, Locale locale) throws ParseException {
		String key = code + "_" + (locale == null ? "" : locale.getLanguage());
		Scenario s = cache.get(key);
		if (s == null) {
			File file = find(key, code);
			if (file == null) {
				throw new ParseException("No scenario for service " + code + " in " + dir);
			}
			s = parse(file);
			cache.put(key, s);
		}
		return s;
	}

	private File find(String key, short code) {
		for (File d : new File[]{dir, secondDir}) {
			for (String n : new String[]{key, Short.toString(code)}) {
				File f = new File(d, n + ".xml");
				if (d != null && f.isFile()) {
					return f;
				}
			}
		}
		return null;
	}

	@Override
	public void clear() {
		cache.clear();
	}

	private static Scenario parse(File file) throws ParseException {
		Element root = FormXml.read(file);
		if (!"scenario".equals(root.getNodeName())) {
			throw new ParseException("Not a scenario: " + file);
		}
		FormXml x = new FormXml(new File(file.getParentFile(), "ds"));
		Scenario s = new Scenario();
		s.setBegin(FormXml.attr(root, "begin"));
		s.setBeginTemplate(FormXml.attr(root, "begin-template"));
		s.setBeginTemplateEdit(FormXml.attr(root, "begin-template-edit"));
		s.setBeginProcess(FormXml.attr(root, "begin-process"));
		s.setFeatures(FormXml.intAttr(root, "features", 0));
		s.setCheckFeatures(FormXml.intAttr(root, "check-features", 0));
		s.setCardHandler(FormXml.attr(root, "card-handler"));
		s.setChangeNumber(FormXml.attr(root, "change-number"));
		s.setPaymentParams(FormXml.payment(root));
		FormXml.prefill(root, s.getPrefillItem());
		screens(x, root, s);
		List<File> slaves = new ArrayList<>();
		for (Element e : FormXml.children(root, "slave")) {
			slaves.add(new File(file.getParentFile(), FormXml.attr(e, "file")));
		}
		if (!slaves.isEmpty()) {
			s.setSlaveLoader(() -> {
				for (File f : slaves) {
					try {
						screens(x, FormXml.read(f), s);
					} catch (ParseException ex) {
						log.error("Slave scenario file " + f, ex);
					}
				}
			});
		}
		if (s.getBegin() == null) {
			throw new ParseException("Scenario without begin: " + file);
		}
		return s;
	}

	private static void screens(FormXml x, Element root, Scenario s) throws ParseException {
		for (Element e : FormXml.children(root, "screen")) {
			String id = FormXml.attr(e, "id");
			Element nav = FormXml.child(e, "navigation");
			s.addScreen(id, new AdvancedScreenDescription(x.screen(e, "sum-screen".equals(id)),
					actions(FormXml.child(e, "actions")), nav == null ? null : actions(nav)));
		}
	}

	private static ActionMap actions(Element e) throws ParseException {
		List<Action> list = new ArrayList<>();
		if (e != null) {
			for (Element a : FormXml.children(e, "action")) {
				Action act = new Action(FormXml.attr(a, "type"), FormXml.attr(a, "title"), FormXml.attr(a, "title-id"), steps(a));
				act.setCurent(FormXml.boolAttr(a, "current"));
				list.add(act);
			}
		}
		return new ActionMap(list);
	}

	private static List<ActionElement> steps(Element parent) throws ParseException {
		List<ActionElement> res = new ArrayList<>();
		if (parent == null) {
			return res;
		}
		for (Element e : FormXml.children(parent, null)) {
			String t = e.getNodeName();
			switch (t) {
				case "set":
					res.add(new Set(element(e)));
					break;
				case "modify":
					res.add(new Modify(element(e)));
					break;
				case "goto":
					res.add(new Goto(FormXml.attr(e, "screen")));
					break;
				case "open-service":
					res.add(new OpenService((short) FormXml.intAttr(e, "service", 0), FormXml.listAttr(e, "params")));
					break;
				case "call":
					res.add(new EnvCall(FormXml.attr(e, "kind"), FormXml.attr(e, "arg"), FormXml.attr(e, "key"), FormXml.attr(e, "option")));
					break;
				case "hdw":
					res.add(new HardwareCall(FormXml.attr(e, "device"), FormXml.attr(e, "method"), FormXml.attr(e, "arg"), FormXml.attr(e, "key")));
					break;
				case "if":
					res.add(new If(new Condition(FormXml.attr(e, "key"), FormXml.attr(e, "op"), FormXml.attr(e, "value")),
							steps(FormXml.child(e, "then")), steps(FormXml.child(e, "else"))));
					break;
				case "switch":
					List<Case> cases = new ArrayList<>();
					for (Element c : FormXml.children(e, null)) {
						if ("case".equals(c.getNodeName()) || "default".equals(c.getNodeName())) {
							cases.add(new Case(FormXml.attr(c, "value"), steps(c)));
						}
					}
					res.add(new Switch(FormXml.attr(e, "key"), cases));
					break;
				case "dialog":
					res.add(new DialogAction(FormXml.attr(e, "type"), FormXml.attr(e, "title"), FormXml.attr(e, "title-id"),
							FormXml.attr(e, "message"), FormXml.attr(e, "message-id"), FormXml.intAttr(e, "timeout", 60),
							FormXml.attr(e, "default") == null ? "" : FormXml.attr(e, "default"), actions(e)));
					break;
				case "request":
					res.add(new DefaultOnlineRequest(FormXml.attr(e, "function"), FormXml.listAttr(e, "params"), actions(e)));
					break;
				default:
					throw new ParseException("Unknown step: " + t);
			}
		}
		return res;
	}

	private static InputElement element(Element e) {
		InputElement ie = FormXml.value(e);
		return ie;
	}
}
