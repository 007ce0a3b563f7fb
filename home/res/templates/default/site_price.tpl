## Price list printed from the local site (service 605). Context: the site's data.
  ПОДАРОЧНЫЕ КАРТЫ
Товар: $!item
Цена: $!price
