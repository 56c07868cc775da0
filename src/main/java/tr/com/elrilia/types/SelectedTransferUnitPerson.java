package tr.com.elrilia.types;

/**
 * Tekli Havale Ekranında Seçili Birim ve Personeli Taşımak İçin Kullanıyoruz.
 */
public class SelectedTransferUnitPerson {

    /**
     * Unit and person are set independently, so either may still be null when read.
     */
    Unit unit;
    Person person;

    public void setPerson(Person unitPerson) {
        this.person = unitPerson;
    }

    public Person getPerson() {
        return person;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public Unit getUnit() {
        return unit;
    }

}
