// Stand-in for the maker's screen framework: one generic screen for any screen description.
package plfx.screen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import plfx.msg.MessageProcessor;
import plfx.msg.screen.ScreenProcessor;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.IdentityField;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.field.InputField;
import ru.softlogic.input.model.field.selector.SelectorField;
import ru.softlogic.input.model.field.selector.SelectorItem;
import ru.softlogic.input.model.screen.ButtonInit;
import ru.softlogic.input.model.screen.Event;
import ru.softlogic.input.model.screen.description.InfoScreenDescription;
import ru.softlogic.input.model.screen.description.ScreenDescription;

/**
 * Общий экран: заголовок, по элементу на поле (поле ввода, список выбора или текст) и по кнопке
 * на действие описания (без кнопок - "prev", "next", "exit"); без заголовка - текст темы по типу
 * экрана, у экрана сведений - его текст без разметки. Нажатие передаёт слушателю
 * действие и введённые значения (InputElement по id поля); при неверном значении поля для
 * "next" добавляется ключ "#invalid". Пока слушатель не отменил действие, кнопки недоступны.
 */
public class CommonScreen implements Screen {

	private final String type;
	protected FxScreenTemplate template;
	protected final VBox content = new VBox(8);
	private final List<Button> actionButtons = new ArrayList<>();
	private final Map<IdentityField, Control> controls = new LinkedHashMap<>();
	private final ImageView camera = new ImageView();
	private final Label cameraError = new Label("Camera error");
	private ScreenDescription description;
	protected ScreenListener listener;

	public CommonScreen(String type) {
		this.type = type;
		template = new FxScreenTemplate(type);
	}

	@Override
	public FxScreenTemplate getTemplate() {
		return template;
	}

	public ScreenDescription getDescription() {
		return description;
	}

	/** Показ кадров камеры: последний кадр под полями, при ошибке - текст. */
	public WebcamListener getWebcamListener() {
		return new WebcamListener() {
			@Override
			public void onImage(Image image) {
				camera.setImage(image);
				show(camera);
			}

			@Override
			public void onError() {
				camera.setImage(null);
				show(cameraError);
			}

			private void show(javafx.scene.Node n) {
				content.getChildren().removeAll(camera, cameraError);
				content.getChildren().add(n);
			}
		};
	}

	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}

	public void init(ScreenDescription sd, ScreenInit si) throws InitException {
		if (sd == null) {
			throw new InitException("Screen description is not set: " + type);
		}
		description = sd;
		Map<String, Object> data = si != null && si.getModelEnvironment() != null
				&& si.getModelEnvironment().getData() != null ? si.getModelEnvironment().getData() : new LinkedHashMap<>();
		template = new FxScreenTemplate(type);
		camera.setFitHeight(240);
		camera.setPreserveRatio(true);
		template.setDefaultBundle(ScreenProcessor.getBundle("screen"));
		controls.clear();
		actionButtons.clear();
		content.getChildren().clear();
		String title = MessageProcessor.formText(sd.getTitleId(), sd.getTitle());
		if (sd.getTitleAttr() != null && data.get(sd.getTitleAttr()) instanceof InputElement) {
			InputElement ie = (InputElement) data.get(sd.getTitleAttr());
			title = ie.getValueTitle() != null ? ie.getValueTitle() : ie.getValue();
		}
		if (title == null) {
			title = template.getDefaultBundle() != null && template.getDefaultBundle().containsKey(type) ? type : "";
		}
		Label t = template.text(title);
		t.getStyleClass().add("screen-title");
		template.top.getChildren().add(t);
		if (sd.getSubtitle() != null) {
			template.top.getChildren().add(template.text(sd.getSubtitle()));
		}
		if (sd.getSequence() != null && sd.getSequence().getFields() != null) {
			for (IdentityField f : sd.getSequence().getFields()) {
				addField(f, data.get(f.getId()));
			}
		}
		if (sd instanceof ru.softlogic.input.model.screen.description.ConfirmScreenDescription) {
			for (Object v : data.values()) {
				if (v instanceof InputElement && !((InputElement) v).getKey().startsWith("#")) {
					InputElement ie = (InputElement) v;
					content.getChildren().add(template.text(ie.getKeyTitle() + ": "
							+ (ie.getValueTitle() != null ? ie.getValueTitle() : ie.getValue())));
				}
			}
		}
		if (sd instanceof InfoScreenDescription && ((InfoScreenDescription) sd).getInfo() != null) {
			content.getChildren().add(template.text(((InfoScreenDescription) sd).getInfo().replaceAll("<[^>]*>", "")));
		}
		fillContent(content, data);
		template.getPane().setCenter(content);
		Map<String, ButtonInit> buttons = sd.getButtons();
		if (buttons == null || buttons.isEmpty()) {
			buttons = new LinkedHashMap<>();
			for (String a : new String[] {"prev", "next", "exit"}) {
				buttons.put(a, new ButtonInit(null));
			}
		}
		for (Map.Entry<String, ButtonInit> e : buttons.entrySet()) {
			String action = e.getKey();
			ButtonInit bi = e.getValue();
			String text = bi != null && bi.getTitle() != null ? bi.getTitle() : "button." + action;
			Button b = template.button(text, () -> fire(action));
			b.setId(action);
			b.setUserData(bi == null || bi.isEnable());
			b.setDisable(!(Boolean) b.getUserData());
			actionButtons.add(b);
		}
	}

	/** Место для своего содержимого в наследниках. */
	protected void fillContent(VBox box, Map<String, Object> data) {
	}

	private void addField(IdentityField f, Object prefill) {
		String value = prefill instanceof InputElement ? ((InputElement) prefill).getValue()
				: prefill instanceof String ? (String) prefill : null;
		content.getChildren().add(template.text(f.getTitle() != null ? MessageProcessor.formText(f.getTitleId(), f.getTitle()) : f.getId()));
		if (f instanceof SelectorField) {
			ListView<SelectorItem> list = new ListView<>();
			List<SelectorItem> items = ((SelectorField) f).getItems();
			if (items != null) {
				list.getItems().addAll(items);
			}
			list.setCellFactory(v -> new javafx.scene.control.ListCell<SelectorItem>() {
				@Override
				protected void updateItem(SelectorItem item, boolean empty) {
					super.updateItem(item, empty);
					setText(empty || item == null ? null : MessageProcessor.formText(item.getTitleId(), item.getTitle()));
				}
			});
			list.setPrefHeight(200);
			for (SelectorItem i : list.getItems()) {
				if (i.getValue() != null && i.getValue().equals(value)) {
					list.getSelectionModel().select(i);
				}
			}
			list.setOnMouseClicked(e -> {
				if (e.getClickCount() == 2 && list.getSelectionModel().getSelectedItem() != null) {
					fire("next");
				}
			});
			controls.put(f, list);
			content.getChildren().add(list);
		} else if (f instanceof InputField) {
			InputField in = (InputField) f;
			TextField tf = new TextField(value != null ? value : in.getValue() != null ? in.getValue() : in.getDefaultValue());
			tf.setId(f.getId());
			tf.setOnAction(e -> fire("next"));
			controls.put(f, tf);
			content.getChildren().add(tf);
		}
		if (f.getMessage() != null) {
			content.getChildren().add(template.text(MessageProcessor.formText(f.getMessageId(), f.getMessage())));
		}
	}

	/** Событие экрана: действие по правилам событий описания. */
	public void onEvent(Event event) {
		if (description != null && description.getEventRules() != null) {
			String action = description.getEventRules().get(event.getCode());
			if (action != null) {
				fire(action);
			}
		}
	}

	/** Собрать введённые значения и передать действие слушателю. */
	@SuppressWarnings("unchecked")
	protected void fire(String action) {
		Map<String, Object> data = new LinkedHashMap<>();
		boolean invalid = false;
		for (Map.Entry<IdentityField, Control> e : controls.entrySet()) {
			IdentityField f = e.getKey();
			String title = MessageProcessor.formText(f.getTitleId(), f.getTitle());
			if (e.getValue() instanceof ListView) {
				SelectorItem i = ((ListView<SelectorItem>) e.getValue()).getSelectionModel().getSelectedItem();
				if (i != null) {
					data.put(f.getId(), new InputElement(f.getId(), title, i.getValue(), MessageProcessor.formText(i.getTitleId(), i.getTitle()), 0));
					if (i.getCustomData() != null) {
						data.putAll(i.getCustomData());
					}
				}
			} else {
				String v = java.util.Objects.toString(((TextField) e.getValue()).getText(), "");
				if (f instanceof ru.softlogic.input.model.field.text.TextField) {
					ru.softlogic.input.model.field.text.TextField tf = (ru.softlogic.input.model.field.text.TextField) f;
					invalid |= !tf.isValid(v);
					data.put(f.getId(), new InputElement(f.getId(), title, v, tf.format(v), 0));
				} else {
					data.put(f.getId(), new InputElement(f.getId(), title, v));
				}
			}
		}
		if (invalid && "next".equals(action)) {
			data.put("#invalid", Boolean.TRUE);
		}
		if (listener == null) {
			return;
		}
		setButtonsEnabled(false);
		listener.onAction(action, data, () -> setButtonsEnabled(true));
	}

	private void setButtonsEnabled(boolean enabled) {
		for (Button b : actionButtons) {
			b.setDisable(!enabled || !(Boolean) b.getUserData());
		}
	}
}
