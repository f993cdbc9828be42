/*
 * Holds three location lists, read by ProfileMessage.getLocations as countries, then regions, then
 * cities. Each list can be replaced on its own through its setter.
 */
package com.wellevel.common.protocol.modules.profile;

import com.wellevel.common.model.social.profile.Location;

import java.io.Serializable;
import java.util.Collection;

/**
 * The countries, regions and cities that can be chosen for the current selection.
 */
public class Locations implements Serializable {
	private Collection<Location> countries;
	private Collection<Location> regions;
	private Collection<Location> cities;

	/**
	 * Keeps the three collections by reference, with no copy, so later changes the caller makes to
	 * them show through the getters.
	 */
	public Locations(Collection<Location> countries, Collection<Location> regions, Collection<Location> cities) {
		this.countries = countries;
		this.regions = regions;
		this.cities = cities;
	}

	public Collection<Location> getCountries() {
		return countries;
	}

	public void setCountries(Collection<Location> countries) {
		this.countries = countries;
	}

	public Collection<Location> getRegions() {
		return regions;
	}

	public void setRegions(Collection<Location> regions) {
		this.regions = regions;
	}

	public Collection<Location> getCities() {
		return cities;
	}

	public void setCities(Collection<Location> cities) {
		this.cities = cities;
	}
}
